/*
 * Shows the user's card number and barcode on their own screen for scanning. The card number and
 * any cached barcode bitmap come from the session holder. Without a cached bitmap, the barcode is
 * fetched on an IO thread and shown on the main thread. Brightness goes to maximum while the
 * activity is resumed and returns to its saved value on pause. FLAG_SECURE keeps the window out of
 * screenshots and off non-secure displays.
 */
package com.talmeria.pdp.wallet;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.talmeria.pdp.base.SlidingActivity;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.user.ATUserAction;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Activity for barcode
 */
public class BarcodeActivity extends BaseActivity {

    /**
     * ImageView with barcode
     */
    @InjectView(R.id.qrcode)
    ImageView qrcode;

    /**
     * TextView on card number
     */
    @InjectView(R.id.qrcode_id)
    TextView qrcodeId;
    /**
     * 99 means no brightness has been saved yet; a window brightness is 0 to 1 or negative for the
     * system default, so a saved value never equals it.
     */
    private float oldBrightness = 99;

    @Override
    protected SlidingActivity.TransitionDirection getTransitionType() {
        return SlidingActivity.TransitionDirection.NONE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_barcode);

        // Must come after setContentView so the injector can find the qrcode and qrcode_id views.
        ButterKnife.inject(this);

        initPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setFullBrightness(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setFullBrightness(false);
    }

    /**
     * User Interface init
     */
    private void initPage() {

        qrcodeId.setText(ATSessionHolder.getInstance().getLongCardNumber());

        Bitmap barcodeImage = ATSessionHolder.getInstance().getBarcodeImage();
        if (barcodeImage != null) {
            qrcode.setImageBitmap(barcodeImage);
        } else {
            float barcodeSize = getResources().getDimension(R.dimen.qrcode_size);
            // Width and height both use the qrcode_size dimension in pixels, which gives a square
            // barcode.
            ATUserAction.getBarcode(barcodeSize, barcodeSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Bitmap>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures are shown to the user in a popup, whereas the wallet page
                            // only prints them.
                            showErrorPopup(e.getMessage());
                        }

                        @Override
                        public void onSuccess(Bitmap barcode) {
                            qrcode.setImageBitmap(barcode);
                        }
                    });

        }
    }

    /**
     * Set or reset the screen brightness to maximum (previous brightness level when have to reset)
     *
     * @param isFullBrightness : True - activate full brightness - False - restore previous level of brightness
     */
    private void setFullBrightness(boolean isFullBrightness) {
        WindowManager.LayoutParams mywindowparams = getWindow().getAttributes();

        if (isFullBrightness) {
            // Save screen brightness
            oldBrightness = mywindowparams.screenBrightness;
            // Set full brightness
            mywindowparams.screenBrightness = 1;
        } else {
            // Restore screen brightness
            if (oldBrightness != 99) {
                mywindowparams.screenBrightness = oldBrightness;
            }
        }
        // The edited attributes take effect only once they are set back on the window.
        getWindow().setAttributes(mywindowparams);
    }
}

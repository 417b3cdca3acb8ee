/*
 * Dialog-like screen that shows one promotion image, loaded from the "image_url" extra, and closes
 * when the image is tapped. HomeActivity starts it from a carousel image once that image has
 * loaded.
 */
package com.talmeria.pdp.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.talmeria.pdp.util.ImageLoaderHelper;

public class FullscreenPromotionActivity extends BaseActivity {

    @InjectView(R.id.image_promotion)
    ImageView imagePromotion;
    @InjectView(R.id.loader)
    View loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_promotion);
        // Full width and wrapped height over a transparent background, so the image floats over
        // the screen below.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ButterKnife.inject(this);

        Intent intent = getIntent();

        // Without an image URL there is nothing to show, so the screen closes at once.
        if(intent == null || !intent.hasExtra("image_url")) {
            finish();
            return;
        }

        String imageUrl = intent.getStringExtra("image_url");
        ImageLoaderHelper.displayImage(imagePromotion, imageUrl, true, loader);
    }

    @OnClick
    public void onClick() {
        finish();
    }
}

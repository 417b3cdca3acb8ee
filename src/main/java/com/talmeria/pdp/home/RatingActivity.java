/*
 * Shows a two-page rating prompt: the first page offers a choice, and the second holds a rating
 * bar and a validate button. Opening the screen clears the session flag for the prompt, so it is
 * not shown again whatever the user picks. A submitted score or a refusal is sent in the
 * background through ATUserAction, and the activity finishes without waiting for the reply.
 */
package com.talmeria.pdp.home;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.talmeria.pdp.App;
import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.user.ATUserAction;
import com.dorvitor.tools.lib.util.ATLog;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RatingActivity extends BaseActivity {

    @InjectView(R.id.page_1)
    View page1;
    @InjectView(R.id.page_2)
    View page2;

    @InjectView(R.id.rating)
    RatingBar ratingBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        ButterKnife.inject(this);
        // Don't prompt for a rating again.
        ATSessionHolder.getInstance().setRatingNeedDisplay(false);
    }

    @OnClick
    public void showRatingView() {
        page1.setVisibility(View.GONE);
        page2.setVisibility(View.VISIBLE);
    }

    @OnClick
    public void submitRating() {
        // The float rating is truncated, so 3.5 becomes 3, which is sent as 3 and does not open
        // the store page; only 4 and 5 pass the check below.
        int rating = (int) ratingBar.getRating();
        if (rating == 0) {
            App.showSnackBar(getString(R.string.please_select_rating), this);
        } else {
            ATLog.i(this, "Rating :" + rating);
            processSendRating(rating);
            if (rating > 3) {
                App.openPlayStoreApplicationPage(this);
            }
            finish();
        }
    }

    @OnClick
    public void discardRating(View view) {
        // Only button_no reports a refusal, sent as -1; button_later just closes the screen
        // without sending anything.
        if (view.getId() == R.id.button_no) {
            processSendRating(-1);
        }
        finish();
    }

    private void processSendRating(int rating) {

        ATUserAction.rateApplication(rating)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    // A failed send is only printed, and the user is not told.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }
}

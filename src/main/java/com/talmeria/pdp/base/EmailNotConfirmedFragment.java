/*
 * Banner for a session user whose account is not yet enabled, with a close button and a
 * resend-activation-mail button. onResume shows it and starts a check every 5 seconds that hides
 * it once the session user is enabled. onPause cancels the pending check. Closing sets the static
 * hideFragment flag, which keeps the banner hidden in every instance on later resumes.
 */
package com.talmeria.pdp.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talmeria.pdp.App;
import com.talmeria.pdp.R;
import com.talmeria.pdp.base.widget.SimpleYesNoDialog;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.user.ATUserAction;
import com.dorvitor.talmeria.common.user.model.ATUser;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class EmailNotConfirmedFragment extends Fragment {
    /**
     * Static, so closing one instance hides the banner in every instance on later resumes; this
     * class never sets it back to false.
     */
    public static boolean hideFragment = false;

    private Handler handler = new Handler();
    /**
     * Checks the session user, then schedules the next check 5000 ms later.
     */
    private Runnable autoCheck = new Runnable() {
        @Override
        public void run() {
            updateFragmentVisibility();
            handler.postDelayed(autoCheck, 5 * 1_000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_not_confirmed, container, false);

        ButterKnife.inject(this, view);

        // Starts hidden; onResume decides whether to show it.
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        ATUser user = ATSessionHolder.getInstance().getUser();
        // Shown only for a session user with mEnabled false when the banner has not been closed; a
        // null user, an enabled user or a closed banner hides it.
        if (user != null && !user.mEnabled && !hideFragment) {
            if (getView() != null)
                getView().setVisibility(View.VISIBLE);

            handler.postDelayed(autoCheck, 5 * 1_000);

        } else if (getView() != null)
            getView().setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels the pending check so it does not run while paused.
        handler.removeCallbacks(autoCheck);
    }

    public void updateFragmentVisibility() {
        ATUser user = ATSessionHolder.getInstance().getUser();
        // Only hides; while the user is still not enabled the view is left as it is.
        if (user != null && user.mEnabled) {
            if (getView() != null)
                getView().setVisibility(View.GONE);

            handler.removeCallbacks(autoCheck);
        }
    }

    @OnClick
    public void closeFragment() {
        hideFragment = true;
        if (getView() != null)
            getView().setVisibility(View.GONE);
    }

    @OnClick
    public void resendEmail() {
        ATUser user = ATSessionHolder.getInstance().getUser();
        // The confirmation names the session user's email, read without a null check; confirming
        // calls the web service and closes the banner at once, without waiting for the result.
        SimpleYesNoDialog dialog = SimpleYesNoDialog.newInstance(getString(R.string.confirm_resend_email), getString(R.string.resend_email_to, user.mPrimaryEmail), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processResendActivationEmail();
                closeFragment();
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    /**
     * Call WebService requestActivationMail
     */
    public void processResendActivationEmail() {
        // The request runs on the io scheduler and reports on the main thread; success does
        // nothing, and an error's message is shown in a snackbar on the host activity.
        ATUserAction.requestActivationMail().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                App.showSnackBar(e.getMessage(), getActivity());
            }
        });
    }

}

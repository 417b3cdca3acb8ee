/*
 * Runs a four-page sign-up form shown in a ViewPager, with four radio buttons as position
 * indicator and a next button. The pager is moved by checking a radio button: switchPage checks
 * one, and its listener calls setCurrentItem. Every page fragment that implements FormControl is
 * reached through the adapter's position cache, so the activity can validate all pages, fill one
 * ATUser and map server errors back to pages. On the last page the account is created off the main
 * thread. If the launching intent carries a Facebook or Google token, that provider is linked
 * before RegisterSuccessActivity opens.
 */
package com.talmeria.pdp.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.talmeria.pdp.App;
import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.talmeria.pdp.base.EmailNotConfirmedFragment;
import com.talmeria.pdp.base.SlidingActivity;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.user.ATUserAction;
import com.dorvitor.talmeria.common.user.model.ATUser;
import com.dorvitor.network.lib.ATError;

import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RegisterActivity extends BaseActivity {
    @InjectView(R.id.page_1) RadioButton radioPage1;
    @InjectView(R.id.page_2) RadioButton radioPage2;
    @InjectView(R.id.page_3) RadioButton radioPage3;
    @InjectView(R.id.page_4) RadioButton radioPage4;
    @InjectView(R.id.page_content) ViewPager pageContent;
    @InjectView(R.id.button_next) TextView buttonNext;

    /**
     * This is shared by every method that loops over the pages. Its cache must hold the displayed
     * instances, otherwise validation would read fresh, empty fragments.
     */
    private PagerAdapter pagerAdapter;

    @Override
    protected SlidingActivity.TransitionDirection getTransitionType() {
        return SlidingActivity.TransitionDirection.LEFT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register, R.layout.layout_parent_without_side_menu);
        displayToolbarNavigationIcon(true);

        // Injection must come before the pager setup below, because pageContent is null until it
        // runs.
        ButterKnife.inject(this);

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pageContent.setAdapter(pagerAdapter);
        //Default offscreen limit for ViewPager is 1; keep all four pages created and alive
        pageContent.setOffscreenPageLimit(4);
    }

    @Override
    public void onBackPressed() {
        // Back moves one page toward the start, for example from index 2 to 1, and only leaves the
        // activity on index 0.
        int currentPage = pageContent.getCurrentItem();
        if (currentPage > 0) {
            switchPage(currentPage - 1);
        } else {
            super.onBackPressed();
        }
    }

    @OnCheckedChanged
    public void updatePositionIndicator(RadioButton button, boolean isChecked) {
        // Unchecks also arrive here, so only the newly checked button moves the pager.
        if (!isChecked) {
            return;
        }

        // Button ids map to indices 0 to 3. An unknown id leaves the pager where it is.
        switch (button.getId()) {
            case R.id.page_1:
                pageContent.setCurrentItem(0);
                break;
            case R.id.page_2:
                pageContent.setCurrentItem(1);
                break;
            case R.id.page_3:
                pageContent.setCurrentItem(2);
                break;
            case R.id.page_4:
                pageContent.setCurrentItem(3);
                break;
            default:
                return;
        }
    }

    @OnPageChange
    public void onPageSelected(int position) {
        // Index 3 is the last of getCount's four pages, so only there does the button read as
        // account creation.
        if (position == 3) {
            buttonNext.setText(R.string.create_my_account);
        } else {
            buttonNext.setText(R.string.next);
        }
    }

    @OnClick
    public void validateCurrentPage() {
        int currentPosition = pageContent.getCurrentItem();

        // Reads the cached fragment, which is the displayed instance while it is kept alive, also
        // after a recreation; an uncached position gets a fresh, unattached fragment.
        Fragment fragment = pagerAdapter.getItem(currentPosition);
        // A page that is not a FormControl blocks progress, because nothing happens on the click.
        if (fragment instanceof FormControl) {
            FormControl page = (FormControl) fragment;
            if (page.onCheckFields()) {
                // A valid last page submits the whole form. On any other page, a valid page only
                // advances one position.
                if (currentPosition == 3) {
                    processCreateAccount();
                } else {
                    currentPosition++;
                    switchPage(currentPosition);
                }
            }
        }
    }

    /**
     * setChecked fires updatePositionIndicator, which moves the pager, and setEnabled keeps a
     * reached indicator tappable. Values outside 0 to 3 do nothing.
     */
    public void switchPage(int page) {
        switch (page) {
            case 0:
                radioPage1.setChecked(true);
                radioPage1.setEnabled(true);
                break;
            case 1:
                radioPage2.setChecked(true);
                radioPage2.setEnabled(true);
                break;
            case 2:
                radioPage3.setChecked(true);
                radioPage3.setEnabled(true);
                break;
            case 3:
                radioPage4.setChecked(true);
                radioPage4.setEnabled(true);
                break;
        }
    }

    /**
     * Pages fill the same user in order 0 to 3, so if two pages set the same field, the later
     * page's value wins.
     */
    public ATUser getUserFromForm() {
        ATUser user = new ATUser();
        for (int i = 0; i < 4; i++) {
            Fragment fragment = pagerAdapter.getItem(i);
            if (fragment instanceof FormControl) {
                FormControl page = (FormControl) fragment;
                page.onUpdateUser(user);
            }
        }
        return user;
    }

    public String getPassword() {
        // Index 1 is the page that holds the password. If that position holds another type, null
        // is passed to createUser.
        Fragment fragment = pagerAdapter.getItem(1);
        if (fragment instanceof RegisterPage2Fragment) {
            RegisterPage2Fragment page2 = (RegisterPage2Fragment) fragment;
            return page2.getPassword();
        }
        return null;
    }

    public String getCardId() {
        // Index 3 is the page that holds the card id. If that position holds another type, null is
        // returned.
        Fragment fragment = pagerAdapter.getItem(3);
        if (fragment instanceof RegisterPage4Fragment) {
            RegisterPage4Fragment page4 = (RegisterPage4Fragment) fragment;
            return page4.getCardId();
        }
        return null;
    }

    public void processCreateAccount() {
        // All pages are validated again, because earlier pages may have changed since they were
        // left. On failure, checkFields has already shown the first invalid page.
        if (!checkFields()) return;

        ATUser user = getUserFromForm();
        String password = getPassword();
        String cardId = getCardId();

        // The request runs on the IO scheduler, and its callbacks run on the main thread because
        // they update views and start activities.
        ATUserAction.createUser(user, password, cardId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ATUser>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The loading popup opens on subscribe and is hidden in both onSuccess and
                        // onError.
                        showLoadingPopup();
                    }

                    @Override
                    public void onSuccess(ATUser user) {
                        hideLoadingPopup();
                        EmailNotConfirmedFragment.hideFragment = false;
                        App.getInstance().downloadBarcode();
                        App.trackEvent("Create account complete");
                        // Facebook is checked first, so if both extras are present, only the
                        // Facebook token is linked.
                        String facebookUserToken = getIntent().getStringExtra("facebook_user_token");
                        String googleUserToken = getIntent().getStringExtra("google_user_token");
                        if (facebookUserToken != null) {
                            // Linking runs after creation has already succeeded, so both outcomes
                            // still complete. A link failure only adds a message for the next
                            // screen.
                            ATUserAction.addOAuthProvider(user, "facebook", facebookUserToken)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new CompletableObserver() {
                                        @Override
                                        public void onSubscribe(Disposable disposable) {
                                        }

                                        @Override
                                        public void onComplete() {
                                            completeCreateAccount(null);
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            completeCreateAccount(getString(R.string.err_fb_add_oauth));
                                        }
                                    });
                        } else if (googleUserToken != null) {
                            ATUserAction.addOAuthProvider(user, "google", googleUserToken)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new CompletableObserver() {
                                        @Override
                                        public void onSubscribe(Disposable disposable) {
                                        }

                                        @Override
                                        public void onComplete() {
                                            completeCreateAccount(null);
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            completeCreateAccount(getString(R.string.err_google_add_oauth));
                                        }
                                    });
                        } else {
                            completeCreateAccount(null);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hideLoadingPopup();
                        // A failed creation clears the session user. Failures other than ATError
                        // show their message in the error popup.
                        ATSessionHolder.getInstance().setUser(null);
                        if (throwable instanceof ATError)
                            displayErrors((ATError) throwable);
                        else
                            showErrorPopup(throwable.getMessage());
                    }
                });
    }

    /**
     * A null message means there is nothing extra to report, either because linking succeeded or
     * because no token was given.
     */
    private void completeCreateAccount(String message) {
        Intent intent = new Intent(RegisterActivity.this, RegisterSuccessActivity.class);
        intent.putExtra("show_create_account_popup", message);
        startActivity(intent);
    }

    /**
     * Validation stops at the first invalid page in order 0 to 3 and shows that page. Later pages
     * are not checked in that pass.
     */
    public boolean checkFields() {
        for (int i = 0; i < 4; i++) {
            Fragment fragment = pagerAdapter.getItem(i);
            if (fragment instanceof FormControl) {
                FormControl page = (FormControl) fragment;
                if (!page.onCheckFields()) {
                    switchPage(i);
                    return false;
                }
            }
        }
        return true;
    }

    public void displayErrors(ATError error) {
        boolean errorsDisplayed = false;
        // The loop walks from the last page to the first, so every page with errors gets marked
        // and the final switchPage lands on the lowest such page. For example, with errors on
        // pages 1 and 3, it switches to 3 and then to 1.
        for (int i = 3; i >= 0; i--) {
            Fragment fragment = pagerAdapter.getItem(i);
            if (fragment instanceof FormControl) {
                FormControl page = (FormControl) fragment;
                if (page.onDisplayErrors(error)) {
                    errorsDisplayed = true;
                    switchPage(i);
                }
            }
        }

        // The raw message is shown only when no page claimed the error.
        if (!errorsDisplayed) {
            showErrorPopup(error.getMessage());
        }
    }

    /**
     * Each page implements three hooks: it writes its fields into the shared user, validates its
     * own inputs, and returns true when it displayed part of a server error.
     */
    public interface FormControl {
        void onUpdateUser(ATUser user);

        boolean onCheckFields();

        boolean onDisplayErrors(ATError error);
    }

    private class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Fragments are kept by position, so the activity can reach a page without asking the
         * fragment manager.
         */
        private SparseArray<Fragment> pages;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            this.pages = new SparseArray<>();
        }

        @Override
        public Fragment getItem(int i) {
            // A missing entry is created and cached, so repeated calls return the same instance.
            // An out-of-range index gets a new first-page fragment stored under that index.
            Fragment fragment = pages.get(i);
            if (fragment == null) {
                switch (i) {
                    case 0:
                        fragment = new RegisterPage1Fragment();
                        break;
                    case 1:
                        fragment = new RegisterPage2Fragment();
                        break;
                    case 2:
                        fragment = new RegisterPage3Fragment();
                        break;
                    case 3:
                        fragment = new RegisterPage4Fragment();
                        break;
                    default:
                        fragment = new RegisterPage1Fragment();
                }
                pages.append(i, fragment);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreation the pager shows the fragments restored from the saved state,
            // without asking getItem: the cache keeps the instance it really shows.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            pages.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The entry is dropped so the cache never points at a destroyed page. The next getItem
            // for that position creates a fresh one.
            pages.remove(position);
        }

        @Override
        public int getCount() {
            // This count must match the hard-coded loops over 0 to 3, the four radio buttons and
            // the last-page checks against index 3.
            return 4;
        }
    }
}

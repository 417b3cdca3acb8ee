/*
 * Binds a RegisterActivity's views to its fields and routes their events to its methods. inject
 * looks up each view by id in source through the finder, stores the cast view in the matching
 * target field, and then attaches a listener that forwards to the target. Check changes on the
 * four radio buttons go to updatePositionIndicator, page selection on the pager goes to
 * onPageSelected, and clicks on the next button go to validateCurrentPage. reset clears the six
 * fields, but the listeners stay attached to the views.
 */
package com.talmeria.pdp.login;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talmeria.pdp.R;

/**
 * The type bound T extends RegisterActivity lets the listeners call the activity's package-visible
 * fields and methods directly on target.
 */
public class RegisterActivity$$ViewInjector<T extends RegisterActivity> implements ButterKnife.Injector<T> {
    /**
     * The view local is reused for each binding, so each listener must be attached right after its
     * own lookup and cast, before the next findRequiredView overwrites it.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with this description when source has no view with the id, so
        // every id bound here must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.page_1, "field 'radioPage1' and method 'updatePositionIndicator'");
        target.radioPage1 = finder.castView(view, R.id.page_1, "field 'radioPage1'");
        ((CompoundButton) view).setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override public void onCheckedChanged(
                            CompoundButton p0,
                            boolean p1
                        ) {
                            // Each check change, including an uncheck, reaches
                            // updatePositionIndicator. The button is cast to RadioButton as its
                            // first parameter, and the checked flag is passed through unchanged,
                            // so the handler must ignore the false calls itself.
                            target.updatePositionIndicator(
                                (RadioButton) finder.<RadioButton>castParam(p0, "onCheckedChanged", 0, "updatePositionIndicator", 0), p1
                            );
                        }
                    });
        view = finder.findRequiredView(source, R.id.page_2, "field 'radioPage2' and method 'updatePositionIndicator'");
        target.radioPage2 = finder.castView(view, R.id.page_2, "field 'radioPage2'");
        ((CompoundButton) view).setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override public void onCheckedChanged(
                            CompoundButton p0,
                            boolean p1
                        ) {
                            target.updatePositionIndicator(
                                (RadioButton) finder.<RadioButton>castParam(p0, "onCheckedChanged", 0, "updatePositionIndicator", 0), p1
                            );
                        }
                    });
        view = finder.findRequiredView(source, R.id.page_3, "field 'radioPage3' and method 'updatePositionIndicator'");
        target.radioPage3 = finder.castView(view, R.id.page_3, "field 'radioPage3'");
        ((CompoundButton) view).setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override public void onCheckedChanged(
                            CompoundButton p0,
                            boolean p1
                        ) {
                            target.updatePositionIndicator(
                                (RadioButton) finder.<RadioButton>castParam(p0, "onCheckedChanged", 0, "updatePositionIndicator", 0), p1
                            );
                        }
                    });
        view = finder.findRequiredView(source, R.id.page_4, "field 'radioPage4' and method 'updatePositionIndicator'");
        target.radioPage4 = finder.castView(view, R.id.page_4, "field 'radioPage4'");
        ((CompoundButton) view).setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override public void onCheckedChanged(
                            CompoundButton p0,
                            boolean p1
                        ) {
                            target.updatePositionIndicator(
                                (RadioButton) finder.<RadioButton>castParam(p0, "onCheckedChanged", 0, "updatePositionIndicator", 0), p1
                            );
                        }
                    });
        // The pager is bound last among the indicators. Its listener reports only selections to
        // the activity.
        view = finder.findRequiredView(source, R.id.page_content, "field 'pageContent' and method 'onPageSelected'");
        target.pageContent = finder.castView(view, R.id.page_content, "field 'pageContent'");
        ((ViewPager) view).setOnPageChangeListener(
                    new ViewPager.OnPageChangeListener() {
                        // Scroll progress is not used, so this callback and
                        // onPageScrollStateChanged stay empty.
                        @Override public void onPageScrolled(
                            int p0,
                            float p1,
                            int p2
                        ) {
                        }
                        @Override public void onPageSelected(
                            int p0
                        ) {
                            // Only the new position is forwarded. The activity uses it to relabel
                            // the next button.
                            target.onPageSelected(
                                p0
                            );
                        }
                        @Override public void onPageScrollStateChanged(
                            int p0
                        ) {
                        }
                    });
        view = finder.findRequiredView(source, R.id.button_next, "field 'buttonNext' and method 'validateCurrentPage'");
        target.buttonNext = finder.castView(view, R.id.button_next, "field 'buttonNext'");
        // This is the only listener that is not on a CompoundButton or ViewPager, so it is set
        // through the plain View API without a cast.
        view.setOnClickListener(
                    new DebouncingOnClickListener() {
                        // DebouncingOnClickListener drops taps that follow a handled tap too
                        // closely, so a quick double tap does not validate and advance twice.
                        @Override public void doClick(
                            View p0
                        ) {
                            target.validateCurrentPage(
                            );
                        }
                    });
    }
    /**
     * Only the field references are cleared. Any later call through the still-attached listeners
     * that touches these fields would find null.
     */
    @Override public void reset(T target) {
        target.radioPage1 = null;
        target.radioPage2 = null;
        target.radioPage3 = null;
        target.radioPage4 = null;
        target.pageContent = null;
        target.buttonNext = null;
    }
}

package com.talmeria.pdp.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talmeria.pdp.R;

/**
 * Class that will find all annotated fields and methods in your Activity class.
 */
public class RegisterSuccessActivity$$ViewInjector<T extends RegisterSuccessActivity> implements ButterKnife.Injector<T>
{

    /**
     * This is the main method called by ButterKnife to find all the
     * annotated fields and methods in your Activity class
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object s_ource){

        /** Method annotated with: {@code @OnClick(R.id.button_ok)} */
        {
            // Binds button_ok to onclick. The debouncing listener drops repeated taps, so Home is
            // not started twice by a double tap.
            View view = (View) finder.findRequiredView(s_ource, R.id.button_ok, "method 'onclick'");
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onclick();
                }
            });
        }
    }

    /**
     * Nothing to clear: no view fields are held.
     */
    @Override
    public void reset(T target) {
    }
}

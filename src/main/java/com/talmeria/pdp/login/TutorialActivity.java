/*
 * First-run tutorial: a pager of four pages and a single next button. The page-change listener
 * relabels the button on the last page, and the click handler reads the current page to either
 * advance or finish. Finishing sets the flag in ATSessionHolder, starts WelcomeActivity and then
 * closes this screen, so Back does not return to it.
 */
package com.talmeria.pdp.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.dorvitor.talmeria.common.session.ATSessionHolder;

/**
 * First-run tutorial: four TutorialFragment pages. The button moves to the next page; on the last
 * one it marks the tutorial as displayed and opens the Welcome screen.
 */
public class TutorialActivity extends BaseActivity {

    /**
     * Used by the adapter's count and by both last-page checks, so the page count only needs
     * changing here.
     */
    private static final int PAGE_COUNT = 4;

    private ViewPager pager;
    private TextView buttonNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        pager = (ViewPager) findViewById(R.id.tutorial_pager);
        buttonNext = (TextView) findViewById(R.id.button_tutorial_next);

        pager.setAdapter(new TutorialPagerAdapter(getSupportFragmentManager()));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The label changes only when the page changes; the first page keeps the layout's
                // text, and with four pages page 0 is never the last.
                buttonNext.setText(position == PAGE_COUNT - 1 ? R.string.tutorial_start : R.string.next);
            }
        });

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = pager.getCurrentItem();
                // With four pages, positions 0 to 2 move to the next page and position 3 finishes.
                if (position < PAGE_COUNT - 1)
                    pager.setCurrentItem(position + 1);
                else
                    finishTutorial();
            }
        });
    }

    private void finishTutorial() {
        // The flag is stored before the Welcome screen starts.
        ATSessionHolder.getInstance().setTutorialAlreadyDisplayed(true);
        startActivity(new Intent(this, WelcomeActivity.class));
        // finish removes the tutorial from the back stack.
        finish();
    }

    private static class TutorialPagerAdapter extends FragmentPagerAdapter {

        TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives only its index, under the "position" argument.
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position
            // and reuses that fragment after that.
            Bundle arguments = new Bundle();
            arguments.putInt("position", position);
            Fragment fragment = new TutorialFragment();
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}

/*
 * Shows a single-page guide pager with a circle indicator. The activity closes itself when the
 * skip button is tapped, or three seconds after creation, whichever comes first. onCreate builds
 * the adapter from parallel title and image arrays, binds the indicator to the pager, wires up the
 * skip listener and then starts the timer.
 */
package com.alvefen.phantom.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.fragment.GuideFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Timer;
import java.util.TimerTask;

public class AppGuideActivity extends AppCompatActivity {
    private CirclePageIndicator indicator;
    private ViewPager viewPager;
    private Button useNowButton;
    private Button skipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_guide);

        viewPager = (ViewPager) findViewById(R.id.viewPager_guide);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        useNowButton = (Button) findViewById(R.id.btn_use_now);
        skipButton = (Button) findViewById(R.id.btn_skip);

        // Titles and images are parallel arrays. getCount uses the title count and getItem indexes
        // both arrays, so the two must stay the same length.
        String[] guideTitles = {
                ""
        }; // Empty title
        int[] guideImages = {
                R.drawable.ic_guide_1
        };
        viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager(), guideTitles, guideImages));
        indicator.setViewPager(viewPager);

        skipButton.setOnClickListener(skipClickListener);

        scheduleAutoFinish();
    }

    private static class GuidePagerAdapter extends FragmentPagerAdapter {
        private String[] titles;
        private int[] imageIds;

        public GuidePagerAdapter(FragmentManager fm, String[] titles, int[] imageIds) {
            super(fm);
            this.titles = titles;
            this.imageIds = imageIds;
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions 0 to getCount()-1. If the image array is shorter
            // than the titles, this line throws ArrayIndexOutOfBoundsException.
            return GuideFragment.newInstance(titles[position], imageIds[position]);
        }

        @Override
        public int getCount() {
            // A null title array gives zero pages instead of a crash.
            return titles == null ? 0 : titles.length;
        }
    }

    private View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id check makes the listener ignore any other view it is attached to.
            if (v.getId() == R.id.btn_skip) finish();
        }
    };

    /**
     * The task runs once after 3000 ms and calls finish. Calling cancel afterwards ends the Timer,
     * because no other task is scheduled on it.
     */
    private void scheduleAutoFinish() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                finish();
                timer.cancel();
            }
        }, 3000);
    }
}

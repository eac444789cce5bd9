/*
 * Runs the first-launch guide and then hands off to sign-in. When DownloadUtil.shouldShowGuide
 * reports true, a ViewPager shows one WelcomePageFragment per page, built from the same index of
 * the parallel drawable arrays. This activity listens to the pager and swaps the cursor image as
 * pages change. Tapping the cursor on the last page clears the guide flag and opens
 * SignInActivity. Otherwise sign-in opens at once, and in both cases this activity finishes.
 */
package com.alvefen.phantom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.ui.fragments.WelcomePageFragment;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.util.DownloadUtil;

public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Each of the four arrays is indexed by page position, so entry i of every array belongs to
     * page i. They must stay the same length: getCount takes HEAD_IMAGES.length, while getItem and
     * onPageSelected index the other arrays with the same position.
     */
    public static final int[] HEAD_IMAGES = {
            R.drawable.ic_guide_head_1,
            R.drawable.ic_guide_head_2,
            R.drawable.ic_guide_head_3,
            R.drawable.ic_guide_head_4};
    public static final int[] ICON_IMAGES = {
            R.drawable.ic_guide_icon_1,
            R.drawable.ic_guide_icon_2,
            R.drawable.ic_guide_icon_3,
            R.drawable.ic_guide_icon_4};
    public static final int[] CURSOR_IMAGES = {
            R.drawable.ic_guide_cursor_1,
            R.drawable.ic_guide_cursor_2,
            R.drawable.ic_guide_cursor_3,
            R.drawable.ic_guide_cursor_4};
    public static final int[] TEXT_IMAGES = {
            R.drawable.ic_guide_text_1_phantom,
            R.drawable.ic_guide_text_2,
            R.drawable.ic_guide_text_3,
            R.drawable.ic_guide_text_4
    };
    @BindView(R.id.view_pager) ViewPager viewPager;
    @BindView(R.id.cursor) ImageView cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.init(this);

        setContentView(R.layout.activity_welcome);
        // Binding must follow setContentView. The generated binding looks up view_pager and cursor
        // in the inflated layout, and it fails if either required view is absent.
        ButterKnife.bind(this);

        if(DownloadUtil.shouldShowGuide(this)) {
            viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
            viewPager.addOnPageChangeListener(this);
            viewPager.setCurrentItem(0);

            cursor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cursor acts only on the last page. With four pages that is item 3; taps
                    // on earlier pages do nothing.
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                        // The flag is cleared before leaving, so later launches take the else
                        // branch and skip the guide.
                        DownloadUtil.setShowGuide(WelcomeActivity.this, false);

                        startSignIn();
                    }
                }
            });
        }
        else{
            startSignIn();
        }
    }

    /**
     * finish() removes this activity from the back stack, so Back from sign-in does not return to
     * the guide.
     */
    private void startSignIn(){
        startActivity(new Intent(WelcomeActivity.this, com.alvefen.mvp.ui.account.signin.SignInActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position comes from the pager, so it stays within 0..getCount()-1, which is why
        // CURSOR_IMAGES must be as long as HEAD_IMAGES.
        cursor.setImageResource(CURSOR_IMAGES[position]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds each page fragment on demand from the drawable arrays at that page's index.
     */
    private class GuidePagerAdapter extends FragmentPagerAdapter {

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return WelcomePageFragment.newInstance(
                    HEAD_IMAGES[position],
                    ICON_IMAGES[position],
                    TEXT_IMAGES[position]);
        }

        @Override
        public int getCount() {
            return HEAD_IMAGES.length;
        }
    }
}

/*
 * Hosts three pages in a ViewPager that is linked to a TabLayout, and shows each tab as an icon,
 * with a highlighted icon for the selected page. onCreate builds the pager adapter, registers the
 * activity as page listener and mirrors the pages into tabs. onPageSelected then swaps the icons
 * whenever the page changes. Both icon arrays are indexed by tab position, so they must stay as
 * long as the adapter's page count.
 */
package com.zendeno.gesture.home;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavia.gesture.R;

public class HomeActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener{


    @BindView(R.id.sliding_tabs)
    TabLayout mSlidingTabs;

    @BindView(R.id.viewpager)
    ViewPager mViewpager;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Plain icons by tab position; index i pairs with the same index in mSelectedTabIcons.
     */
    private int[] mTabIcons = {
            R.drawable.ic_tab_recommend,
            R.drawable.ic_tab_local,
            R.drawable.ic_tab_user
    };

    private int[] mSelectedTabIcons = {
            R.drawable.selected_ic_tab_recommend,
            R.drawable.selected_ic_tab_local,
            R.drawable.selected_ic_tab_user
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Binding needs the inflated layout, so it must follow setContentView; until then the
        // three view fields are null.
        ButterKnife.bind(this);
        FragmentManager fm = getSupportFragmentManager();
        mViewpager.setAdapter(new HomeTabsAdapter(fm,this));
        mViewpager.addOnPageChangeListener(this);
        // Tabs are created from the adapter here, so the icon loop below must come after this call
        // or getTabCount would be zero.
        mSlidingTabs.setupWithViewPager(mViewpager);
        for (int i = 0 ; i < mSlidingTabs.getTabCount(); i++) {
            // The pager opens on page 0, so this loop sets the starting state: the first tab is
            // highlighted and the rest get plain icons.
            if(i==0){
                mSlidingTabs.getTabAt(i).setIcon(mSelectedTabIcons[i]);
            }
            else {
                mSlidingTabs.getTabAt(i).setIcon(mTabIcons[i]);
            }
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // For example, moving to position 2 highlights tab 2 and resets tabs 0 and 1 to plain
        // icons; every tab is rewritten, so no stale highlight remains.
        for (int j = 0 ; j < mSlidingTabs.getTabCount(); j++) {
            if(j==position){
                mSlidingTabs.getTabAt(j).setIcon(mSelectedTabIcons[j]);
            }
            else {
                mSlidingTabs.getTabAt(j).setIcon(mTabIcons[j]);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class HomeTabsAdapter extends FragmentPagerAdapter {
        /**
         * Fixed page count; getItem and both icon arrays in the activity handle only positions 0
         * to 2.
         */
        final int tabCount = 3;
        private Context context;

        private String[] titles = {"应用推荐","手势列表","用户信息"};

        public HomeTabsAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position outside 0 to 2 falls back to the recommendation page created before the
            // switch.
            Fragment fragment = new RecommendFragment();
            switch(position) {
                case 0://热门应用
                    fragment = new RecommendFragment();
                    break;
                case 1:
                    fragment = new TrackFragment();
                    break;
                case 2://用户中心
                    fragment = new UserFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A null title leaves each tab without text, so the icons set by the activity are the
            // only tab content.
            return null;
        }
    }
}

/*
 * Three-page intro shown in a ViewPager. The pages are inflated once up front and kept in a list,
 * and the pager adapter adds them to and removes them from its container by position. The third
 * page's start button opens MainActivity and finishes this activity, so back does not return to
 * the guide. Page change callbacks are registered but do nothing.
 */
package com.zendeno.gesture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.zenlavia.gesture.R;
import com.zendeno.gesture.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ImageView[] dots;
    private List<View> pages;
    private Button startButton;
    private GuidePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        pages = new ArrayList<>();
        // Inflated with a null parent, so each page stays detached until the adapter adds it and
        // its root layout_* attributes are ignored.
        pages.add(inflater.inflate(R.layout.guide_one, null));
        pages.add(inflater.inflate(R.layout.guide_two, null));
        pages.add(inflater.inflate(R.layout.guide_three, null));

        pagerAdapter = new GuidePagerAdapter(pages, this);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

        // Index 2 is the third page, guide_three. The button must be found in that page's view,
        // not the activity layout, because the pages are not attached yet.
        startButton = (Button) pages.get(2).findViewById(R.id.start_btn);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainActivityIntent = new Intent(GuideActivity.this, MainActivity.class);
                startActivity(mainActivityIntent);
                finish();
            }
        });
        // setOnPageChangeListener replaces any earlier listener; this activity's three callbacks
        // have empty bodies.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Reuses the same View objects instead of creating new ones. instantiateItem adds the stored
     * page and returns it as the key, destroyItem removes it, and isViewFromObject matches by
     * identity. A page must be removed before it is added again, since a view can have only one
     * parent.
     */
    public class GuidePagerAdapter extends PagerAdapter {
        private List<View> pages;
        private Context context;

        public GuidePagerAdapter(List<View> pages, Context context) {
            this.pages = pages;
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}

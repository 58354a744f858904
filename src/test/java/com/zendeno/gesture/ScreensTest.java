package com.zendeno.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.zenlavia.gesture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The screens that only show what they hold. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreensTest {

    @Test
    public void webLoadsTheGuidePage() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertEquals("http://.../system/guide/index?device=",
                shadowOf((WebView) web.findViewById(R.id.web_guide)).getLastLoadedUrl());
    }

    @Test
    public void recommendOpensWithItsButtons() {
        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        assertNotNull(recommend.mRvRecommend);
        recommend.mBtnUseRecommend.performClick();
        recommend.mBtnIgnoreRecommend.performClick();
        assertEquals(RecyclerView.class, recommend.findViewById(R.id.rv_recommend).getClass());
    }
}

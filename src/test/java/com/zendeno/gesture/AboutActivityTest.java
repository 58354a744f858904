/*
 * Starts AboutActivity under Robolectric and checks the version text it shows.
 */
package com.zendeno.gesture;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zenlavia.gesture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionName() {
        // setup runs create, start, post-create and resume and makes the activity visible, so the
        // layout is bound before the lookup.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("v2.3.6", ((TextView) about.findViewById(R.id.text_version)).getText().toString());
    }
}

/*
 * Launches the asset-loading activity on a fresh install, with the host signed like the plug-in.
 * It checks that the bundled plug-in version gets installed as the default and that the plug-in's
 * main activity is started afterwards.
 */
package com.zenlavia.packer.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CudyApplication.class)
public class LoadAssetsActivityTest {

    @Test
    public void firstRunInstallsThePlugInFromTheAssetsThenStartsItsMainActivity() throws Exception {
        // Without the plug-in's certificate on the host, the loader refuses the install, as
        // PluginLoaderTest shows.
        PluginLoaderTest.signHostLikePlug(RuntimeEnvironment.getApplication());
        LoadAssetsActivity activity = Robolectric.buildActivity(LoadAssetsActivity.class).setup().get();
        // The loop sleeps and then idles the main looper every 10 ms until the activity finishes.
        // It stops after at most 500 rounds, about 5 s, so work posted back to the main thread
        // gets to run.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(20037, activity.loaderInstance.getDefault());
        assertEquals("com.zendeno.gesture.SplashActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

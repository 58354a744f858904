/*
 * Starts the SDK's sample Application on a fresh install. It checks that the loader frame holds
 * the Robolectric application and runs as the host, not as a plug-in. It also checks that
 * PackerManager was initialised with that same application as its context.
 */
package com.zenlavia.packersdk.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packer.app.PluginLoader;
import com.zenlavia.packersdk.PackerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK's sample Application on a fresh install: the plain host path, then the SDK's init. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExApplication.class)
public class ExApplicationTest {

    @Test
    public void startsOnTheHostPath() throws Exception {
        LoaderInstance frame = PluginLoader.getInstance().getFrame();
        assertSame(RuntimeEnvironment.getApplication(), frame.getApplication());
        assertFalse(frame.isPlug());
        assertFalse(frame.isPlugProcess());
        // assertSame requires the manager to hold the application object itself.
        assertSame(RuntimeEnvironment.getApplication(), PackerManager.getInstance().getContext());
    }
}

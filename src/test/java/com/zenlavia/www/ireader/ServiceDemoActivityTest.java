/*
 * Clicks the four buttons of the service demo activity and checks what each one asks of the
 * platform. Bind binds to ServiceDemo and shows a toast with this process's pid. Start starts the
 * service with an action. Unbind releases the connection and also survives unbinding a connection
 * that is not bound. Go opens ServiceDemoActivity1.
 */
package com.zenlavia.www.ireader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceDemoActivityTest {

    @Test
    public void theFourButtonsBindStartUnbindAndGo() {
        ServiceDemoActivity demo = Robolectric.buildActivity(ServiceDemoActivity.class).setup().get();
        ShadowApplication app = shadowOf(demo.getApplication());
        ComponentName service = new ComponentName(demo, ServiceDemo.class);
        // Binding to ServiceDemo hands back the binder of a service built here, so the connection
        // callback receives a real binder.
        app.setComponentNameAndServiceForBindService(service,
                Robolectric.buildService(ServiceDemo.class).create().get().onBind(new Intent()));
        // As the platform does for a connection that is not bound: unbinding throws.
        app.setUnbindServiceShouldThrowIllegalArgument(true);
        // Unbind is clicked before any bind. The click must absorb the exception instead of
        // letting it escape.
        demo.findViewById(R.id.unbindBtn).performClick();
        app.setUnbindServiceShouldThrowIllegalArgument(false);

        demo.findViewById(R.id.bindBtn).performClick();
        // The connection callback runs on the main looper, so the looper is idled before the toast
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pid:" + Process.myPid(), ShadowToast.getTextOfLatestToast());
        assertEquals(service, app.getNextStartedService().getComponent());

        demo.findViewById(R.id.startBtn).performClick();
        // Each click's intent is read off the started-service queue. The bind click put one there
        // too.
        assertEquals(service, app.getNextStartedService().getComponent());
        assertEquals("affff", app.getNextStartedService().getAction());

        demo.findViewById(R.id.unbindBtn).performClick();
        assertTrue(app.getUnboundServiceConnections().contains(demo.conn));
        app.setUnbindServiceShouldThrowIllegalArgument(true);
        // A second unbind of the same connection throws on the platform, so the click must absorb
        // it here as well.
        demo.findViewById(R.id.unbindBtn).performClick();
        app.setUnbindServiceShouldThrowIllegalArgument(false);

        demo.findViewById(R.id.go).performClick();
        assertEquals(ServiceDemoActivity1.class.getName(),
                shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
    }
}

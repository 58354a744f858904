/*
 * Tests the background service in a MailInstalled process. The service shows the floating button
 * and hides it while the "inTourGuide" preference is true. It counts steps from accelerometer
 * samples into the "steps" preference, and it vibrates and shows the runner image once sitting has
 * lasted past the reminder duration. A shadow accelerometer is added before the service is created
 * and started.
 */
package com.zendeno.gesture.floating;

import static com.zendeno.gesture.Touch.idle;
import static com.zendeno.gesture.Touch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.zenlavia.gesture.R;
import com.zendeno.gesture.Touch;
import com.zendeno.gesture.overlay.FloatButtonView;
import com.zendeno.gesture.overlay.FloatWindowManager;
import com.zendeno.gesture.stats.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(application = Touch.MailInstalled.class)
public class FloatingWindowServiceTest {
    private Application app;
    private Sensor accelerometer;
    private SensorManager sensors;
    private SharedPreferences preferences;
    private ServiceController<FloatingWindowService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor must exist before the service is created, or it has nothing to register a
        // listener on.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // The "miaozhi" preferences file holds both the tour flag and the step count the tests
        // read.
        preferences = app.getSharedPreferences("miaozhi", Context.MODE_PRIVATE);
        service = Robolectric.buildService(FloatingWindowService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        // The button is reached through static FloatWindowManager calls, so it is hidden before
        // the service is destroyed to keep the next test from seeing it.
        FloatWindowManager.hideFloatButton(app);
        service.destroy();
    }

    @Test
    public void theServiceShowsTheFloatingButtonAndHidesItDuringTheTour() throws Exception {
        assertTrue(waitFor(FloatWindowManager::getFloatButton).isAttachedToWindow());
        // commit writes the change synchronously, so the service's reaction can be waited for
        // right away.
        preferences.edit().putBoolean("inTourGuide", true).commit();
        waitFor(() -> !FloatWindowManager.isFloatButtonShown());
        preferences.edit().putBoolean("inTourGuide", false).commit();
        waitFor(FloatWindowManager::isFloatButtonShown);
    }

    @Test
    public void accelerometerSamplesOfWalkingRaiseTheStepCount() {
        // 50 samples a second for 5 s, swinging twice a second like a walker's stride.
        for (int i = 0; i < 250; i++) {
            // t is in seconds. The vertical value swings ±3 around gravity at 2 Hz, which over 5
            // seconds gives 10 peaks, matching the 10 steps expected.
            double t = i / 50.0;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setTimestamp((long) (t * 1e9))
                    .setValues(new float[]{0.3f, 0.5f, (float) (9.81 + 3 * Math.sin(2 * Math.PI * 2 * t))})
                    .build());
        }
        assertEquals(10, preferences.getInt("steps", 0));
    }

    @Test
    public void sittingLongerThanTheSetDurationVibratesAndShowsTheRunner() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_work_reminder", true).putString("pref_duration", "1").commit();
        // Sitting starts 2 minutes ago, past the duration of "1" set above.
        long start = System.currentTimeMillis() - 2 * 60 * 1000;
        SessionState.getInstance().setSportStart(start);
        FloatButtonView button = waitFor(FloatWindowManager::getFloatButton);
        // The reminder is a 300 ms vibration.
        waitFor(() -> shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() == 300);
        // After reminding, the service moves the sitting start forward.
        assertTrue(SessionState.getInstance().getSportStart() > start);
        // The button fades, and the runner pulses in its place.
        idle(5000);
        assertEquals(R.drawable.runner,
                shadowOf(button.findViewById(R.id.message).getBackground()).getCreatedFromResId());
    }
}

/*
 * A background service that counts steps from accelerometer samples and, on a half-second timer,
 * gives vibration reminders for sitting too long and for long phone use, while keeping the
 * floating button shown or hidden. onCreate loads the saved step count, runs injection, registers
 * a screen on/off receiver and builds the step detector. onStartCommand registers the sensor
 * listener and starts the timer once, and onDestroy undoes both. Each step resets the sport clock
 * in the shared SessionState, which the timer reads to measure time since the last movement.
 * Window changes from the timer thread are posted through a Handler.
 */
package com.zendeno.gesture.floating;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.zendeno.gesture.GestureApplication;
import com.zendeno.gesture.db.GestureDbHelper;
import com.zendeno.gesture.overlay.FloatWindowManager;
import com.zendeno.gesture.pedometer.StepDetector;
import com.zendeno.gesture.pedometer.StepListener;
import com.zendeno.gesture.receiver.ScreenReceiver;
import com.zendeno.gesture.stats.SessionState;
import com.zendeno.gesture.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class FloatingWindowService extends Service implements SensorEventListener, StepListener {

    /**
     * Null until the first onStartCommand, so repeated start commands schedule only one task; set
     * back to null in onDestroy.
     */
    private Timer timer;
    /**
     * Filled on first use by isHomePackage and then kept for the life of the service.
     */
    private List<String> homePackages;
    /**
     * Used by isHomePackage when it is passed a null package name.
     */
    private String currentPackage;
    private BroadcastReceiver screenReceiver;

    /**
     * Created with the service on its main thread, so runnables posted here run on that thread
     * rather than on the Timer thread.
     */
    private Handler handler = new Handler();

    private boolean leavePhoneReminded = false;

    //计步器
    private StepDetector stepCounter;
    private SensorManager sensorManager;
    private Sensor stepSensor;
    /**
     * Running step total, loaded in onCreate, then incremented and saved on every step.
     */
    private int steps = 0;
    private boolean sportReminded = false;

    @Inject GestureDbHelper dbHelper;
    @Inject SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.e("onCreate");

        //获取已记录步数
        if(steps == 0){
            // The saved count comes from the private "miaozhi" preferences file.
            SharedPreferences sharedPreferences = getSharedPreferences("miaozhi", Context.MODE_PRIVATE);
            steps = sharedPreferences.getInt("steps", 0);
        }

        //依赖注入
        // Must run before any step or timer tick, since both use the injected preferences.
        GestureApplication.getAppComponent().inject(this);

        // register screen listener
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenReceiver();
        // The receiver is built here rather than by the system, so its dependencies must be
        // injected by hand before it is registered.
        GestureApplication.getAppComponent().inject((ScreenReceiver) screenReceiver);
        registerReceiver(screenReceiver,screenFilter);

        //初始化计步器
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        // Raw accelerometer samples are used here, and StepDetector decides what counts as a step.
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        stepCounter = new StepDetector();
        stepCounter.setListener(this);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("onStartCommand");
        //注册传感器
        sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_FASTEST);

        //start timer
        if(timer == null){
            timer = new Timer();
            // First tick runs at once, then every 500 ms on the Timer's own background thread.
            timer.scheduleAtFixedRate(new ReminderTask(),0,500);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.debug("onStart");
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
        sensorManager.unregisterListener(this);
        unregisterReceiver(screenReceiver);
        // Nulling the field lets a later onStartCommand create a fresh timer.
        timer.cancel();
        timer = null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Passes the event's nanosecond timestamp and the x, y and z acceleration.
            stepCounter.addSample(event.timestamp,event.values[0],event.values[1],event.values[2]);
        }
    }

    @Override
    public void onStep(long timeNs) {
        Logger.debug("step +");
        steps++;
        // Every step restarts the sport clock, so the timer measures time since the last step, not
        // since the session began.
        SessionState.getInstance().setSportStart(System.currentTimeMillis());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("steps",steps);
        // commit writes the count synchronously before returning.
        editor.commit();
    }

    class ReminderTask extends TimerTask{
        @Override
        public void run() {
            // Settings are read again on every tick, so changes take effect without restarting the
            // service.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FloatingWindowService.this);
            boolean useReminder = sharedPreferences.getBoolean("pref_use_reminder", false);
            boolean useWorkReminder = sharedPreferences.getBoolean("pref_work_reminder",false);
            // The limit is stored in minutes as a string and defaults to 45.
            int duration = Integer.valueOf(sharedPreferences.getString("pref_duration", "45"));

            final SessionState sessionState = SessionState.getInstance();
            long now = System.currentTimeMillis();

            if(useWorkReminder){
                long sportStart = sessionState.getSportStart();
                // Zero means no clock is running yet, so timing starts from this tick.
                if(sportStart == 0){
                    sportStart = now;
                    sessionState.setSportStart(now);
                }
                long sportDuration = now - sportStart;
                // With 45 minutes the limit is 45*60*1000 = 2,700,000 ms, and the int product
                // stays in range for limits up to 35791 minutes.
                if(sportDuration > duration*60*1000){
                    if(!sportReminded){
                        Logger.debug("you should sport !");
                        Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(300);
                        // The message touches the floating view, so it is posted to the main
                        // thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                FloatWindowManager.getFloatButton().showMessage("sport");
                            }
                        });

                        sportReminded = true;
                    }
                    //重置运动开始时间
                    sportStart = now;
                    sessionState.setSportStart(sportStart);
                    sportReminded = false;
                }
            }

            if(useReminder){
                // The phone clock is reset only here, not by steps, so it fires once per full
                // period while the reminder is on.
                long phoneStart = sessionState.getPhoneStart();
                if(phoneStart == 0){
                    phoneStart = now;
                    sessionState.setPhoneStart(phoneStart);
                }
                long phoneDuration = now - phoneStart;
                if(phoneDuration > duration*60*1000){
                    if(!leavePhoneReminded){
                        Logger.debug("you should leave phone !");
                        Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
                        // A shorter 100 ms buzz than the 300 ms sport reminder.
                        vibrator.vibrate(100);
                        leavePhoneReminded = true;
                    }
                    //重置手机使用开始时间
                    phoneStart = now;
                    sessionState.setPhoneStart(phoneStart);
                    leavePhoneReminded = false;
                }
            }

            // While the tour guide flag is set in the injected preferences, the button is hidden
            // and the show step below is skipped.
            boolean inTourGuide = preferences.getBoolean("inTourGuide",false);
            if(inTourGuide){
                if(FloatWindowManager.isFloatButtonShown()){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            FloatWindowManager.hideFloatButton(getApplicationContext());
                        }
                    });
                }
                return;
            }

            // The visibility check runs on the Timer thread and the show is posted, so a removed
            // button comes back within about half a second.
            if(!FloatWindowManager.isFloatButtonShown()){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FloatWindowManager.showFloatButton(getApplicationContext());
                    }
                });
            }
        }
    }

    // 判断包名
    private boolean isHomePackage(String pkg){
        if(homePackages == null){
            homePackages = loadHomePackages();
        }
        // A null argument falls back to the stored current package.
        String pkgName = pkg == null ? currentPackage : pkg;
        return homePackages.contains(pkgName);
    }

    // 查询系统匹配主页列表并获取包名
    private List<String> loadHomePackages(){
        List<String> homes = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps only home activities in the default category, and each match
        // adds its package, so a package with several home activities appears more than once.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for(ResolveInfo resolveInfo : resolveInfos){
            homes.add(resolveInfo.activityInfo.packageName);
        }
        return homes;
    }
}

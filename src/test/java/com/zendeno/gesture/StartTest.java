/*
 * Checks that the app starts from the launcher its manifest declares and reaches its main screen.
 * A stub server is started once for the whole class, and the three service URL properties are
 * pointed at it before the application exists. The test builds the launcher activity and then
 * builds the activity that the launcher starts. It lays the screen out at 480 by 800 and saves a
 * PNG of it. It then prints the visible texts followed by the toolbar menu titles, and compares
 * both the screen class and the texts with fixed values.
 */
package com.zendeno.gesture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavia.gesture.R;
import com.zendeno.gesture.main.Main2Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.UpdateServer;

/**
 * The start: the stub server up and the servers pointed at it, then the app started from its
 * manifest's launcher under GestureApplication. Prints the texts of the screen it shows and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    static UpdateServer server;
    /** The folder of the versions the server offers. */
    public static File versions;

    /** Runs before the application is created, so that it too calls the stub server. */
    @BeforeClass
    public static void startServer() throws Exception {
        // A new, empty temporary folder for each run of the class, handed to the server as the
        // versions it offers.
        versions = Files.createTempDirectory("versions").toFile();
        server = new UpdateServer(versions, 0, "all");
        // All three base URL properties get the same base, so every client the app builds talks to
        // this one server.
        for (String base : new String[]{"gesture.api.url", "zenlavia.hotupdate.url", "zenlavia.service.url"}) {
            System.setProperty(base, server.base());
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theLauncherShowsTheSettingsRowsAndTheVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's MAIN/LAUNCHER entry, so the test follows whichever activity
        // is declared there; with no launcher this is null and the next line fails.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Robolectric records the intent the splash started but does not run it, so the next
        // activity is built by hand from that intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();

        // Runs work the activities posted to the main looper, so the screen is complete before it
        // is measured.
        shadowOf(Looper.getMainLooper()).idle();
        View root = shown.getWindow().getDecorView();
        // The window is not attached to a real display, so it is measured exactly and laid out by
        // hand; without layout the views have no size and draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The target folder must already exist, otherwise opening the stream throws.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Screen texts come first in tree order, then the toolbar menu titles with a "menu: "
        // prefix, which is the order the expected string below relies on.
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        Menu menu = ((Toolbar) shown.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            texts.add("menu: " + menu.getItem(i).getTitle());
        }
        System.out.println(shown.getClass().getSimpleName() + "\n  " + String.join("\n  ", texts));

        assertEquals(Main2Activity.class, shown.getClass());
        assertEquals("[开启悬浮窗, 壁纸, 定制自己的壁纸, 管理应用, 喜欢妙指？, 请给我们五星好评, V2.3.6, menu: 分享, menu: 反馈, "
                + "menu: 引导, menu: 关于, menu: 检查更新]", texts.toString());
    }

    /**
     * Walks the view tree in pre-order, adding each non-empty TextView's text; a view that is not
     * VISIBLE is skipped together with all of its children.
     */
    private static void texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}

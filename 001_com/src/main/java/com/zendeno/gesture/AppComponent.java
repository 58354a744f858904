/*
 * Declares the app-wide singleton dependency graph, built from AppModule and AppDataModule. Each
 * inject method fills the @Inject fields of one kind of object, and those fields stay null until
 * the matching method is called with that object, usually through
 * GestureApplication.getAppComponent(). Two ExpandView types from different packages get separate
 * overloads.
 */
package com.zendeno.gesture;

import com.zendeno.gesture.data.AppDataModule;
import com.zendeno.gesture.floating.FloatingWindowService;
import com.zendeno.gesture.floating.PopupWindowView;
import com.zendeno.gesture.overlay.ExpandView;
import com.zendeno.gesture.overlay.TourGuideActivity;
import com.zendeno.gesture.home.TrackFragment;
import com.zendeno.gesture.main.Main2Activity;
import com.zendeno.gesture.main.MainActivity;
import com.zendeno.gesture.main.ReminderSettingActivity;
import com.zendeno.gesture.misc.RecyclerViewFastScroller;
import com.zendeno.gesture.receiver.InstallReceiver;
import com.zendeno.gesture.receiver.ScreenReceiver;
import com.zendeno.gesture.wallpaper.Wallpaper;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class, AppDataModule.class})
public interface AppComponent {

    void inject(GestureApplication application);

    void inject(FloatingWindowService floatingWindowService);

    void inject(PopupWindowView popupWindowView);

    void inject(ExpandView expandView);

    // This overload takes the ExpandView from the floatjj.old package, while the one above takes
    // the overlay package's; Java picks between them by the argument's static type.
    void inject(com.zendeno.gesture.floatjj.old.ExpandView expandView);

    void inject(TourGuideActivity tourGuideActivity);

    void inject(TrackFragment trackFragment);

    void inject(Main2Activity main2Activity);

    void inject(MainActivity mainActivity);

    void inject(ReminderSettingActivity reminderSettingActivity);

    void inject(RecyclerViewFastScroller recyclerViewFastScroller);

    void inject(InstallReceiver installReceiver);

    void inject(ScreenReceiver screenReceiver);

    void inject(Wallpaper wallpaper);
}

/*
 * Robolectric test for MainActivity under the Touch.MailInstalled application. After the contacts
 * load, two gestures are stored straight into the presenter's repository, one keyed
 * "app/<package>" and one "contact/<id>", and a pause and resume shows them as rows. The test
 * checks each row's icons, then deletes one row through its delete button.
 */
package com.zendeno.gesture.main;

import static com.zendeno.gesture.Touch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavia.gesture.R;
import com.zendeno.gesture.DataGraph;
import com.zendeno.gesture.Touch;
import com.zendeno.gesture.data.StoresTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The list of bound gestures and its swipe menu's delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Touch.MailInstalled.class)
public class MainActivityTest {

    @Test
    public void listsTheBoundAppAndContactAndDeletesOneBySwipeMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(StoresTest.Contacts.class, ContactsContract.AUTHORITY);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The contact load runs in the background, and awaitBackground waits for it before any
        // gesture is stored.
        main.contactRepository.load();
        DataGraph.awaitBackground();
        main.presenter.repository.putGesture("app/com.example.mail", DataGraph.gesture(100, 100, 100, 400, 300, 400));
        main.presenter.repository.putGesture("contact/1", DataGraph.gesture(100, 100, 300, 100, 300, 400));
        // The gestures are stored after setup, so this pause and resume is what brings them into
        // the list.
        controller.pause().resume();

        RecyclerView list = (RecyclerView) main.findViewById(R.id.my_recycler_view);
        View mail = row(list, "Mail");
        View bob = row(list, "Bob");
        // The mail row's app icon and gesture bitmap are polled until they are set, while the
        // contact row's icon is checked at once.
        assertNotNull(waitFor(() -> ((ImageView) mail.findViewById(R.id.app_icon)).getDrawable()));
        assertNotNull(waitFor(() -> ((ImageView) mail.findViewById(R.id.gesture_bitmap)).getDrawable()));
        assertNotNull(((ImageView) bob.findViewById(R.id.app_icon)).getDrawable());

        mail.findViewById(R.id.to_delete).performClick();
        // A second tap while the row is still going deletes nothing more.
        mail.findViewById(R.id.to_delete).performClick();
        // After the delete, exactly one row and one distinct action remain, and that action is the
        // contact's.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("contact/1", main.presenter.repository.getDistinctActions().get(0).getKey());
        assertEquals(1, main.presenter.repository.getDistinctActions().size());
    }

    private static View row(RecyclerView list, String name) throws Exception {
        // Only laid-out children are scanned, matching by their app_name text. The lambda returns
        // null while no such child shows the name.
        return waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (name.equals(((TextView) row.findViewById(R.id.app_name)).getText().toString())) return row;
            }
            return null;
        });
    }
}

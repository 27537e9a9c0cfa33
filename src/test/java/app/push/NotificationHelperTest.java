/*
 * Under Robolectric, checks how notification IDs are derived from a message token and how a built
 * notification is configured.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.zip.Adler32;

import cn.jpush.android.ui.PushActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void notificationIdIsTheTokensAdler32PlusAStepPerEvent() {
        Adler32 adler = new Adler32();
        adler.update("m1".getBytes());
        // Event 0 gives the token bytes' Adler-32 checksum cast to int, and each further event
        // adds 13889152.
        assertEquals((int) adler.getValue(), NotificationHelper.computeIdHash("m1", 0));
        assertEquals((int) adler.getValue() + 13889152, NotificationHelper.computeIdHash("m1", 1));
        // At event 200 the product 2777830400 passes Integer.MAX_VALUE and wraps to -1517136896
        // before the checksum is added, and Math.abs makes the sum non-negative.
        assertEquals(Math.abs(13889152 * 200 + (int) adler.getValue()), NotificationHelper.computeIdHash("m1", 200));
        assertEquals(0, NotificationHelper.computeIdHash("", 1));
    }

    @Test
    public void buildsAMessageNotificationWhoseTapOpensTheMessageScreen() {
        // showNotification itself stops where it asks for the notification service by its (empty) table name
        Context context = RuntimeEnvironment.getApplication();
        PushMessage msg = new PushMessage();
        msg.slotId = "m1";
        msg.notificationTitle = "Title";
        msg.notificationText = "Text";
        // The intent that PushHelper builds for the message becomes the notification's tap target.
        Notification shown = NotificationHelper.buildNotification(context, 5,
                PushHelper.createMessageIntent(context, msg, false), msg, false, false);
        assertEquals("Text", shown.tickerText);
        assertEquals(android.R.drawable.sym_action_email, shown.icon);
        assertEquals(Notification.FLAG_AUTO_CANCEL, shown.flags & Notification.FLAG_AUTO_CANCEL);
        // Robolectric's shadow exposes the intent saved inside the PendingIntent, whose component
        // must be PushActivity.
        assertEquals(PushActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}

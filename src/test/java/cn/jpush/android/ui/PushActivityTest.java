package cn.jpush.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.hj.cet6.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.push.PushHelper;
import app.push.PushMessage;

@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

    @Test
    public void showsTheMessageAndCloses() {
        PushMessage msg = new PushMessage();
        msg.slotId = "m1";
        msg.notificationTitle = "Title";
        msg.notificationText = "Text";
        Intent intent = PushHelper.createMessageIntent(RuntimeEnvironment.getApplication(), msg, false);
        PushActivity screen = Robolectric.buildActivity(PushActivity.class, intent).setup().get();
        assertEquals("Title", ((TextView) screen.findViewById(R.id.push_title)).getText().toString());
        assertEquals("Text", ((TextView) screen.findViewById(R.id.push_text)).getText().toString());
        assertEquals("m1", PushActivity.getMessageId(screen));
        screen.findViewById(R.id.push_close).performClick();
        assertTrue(screen.isFinishing());
    }
}

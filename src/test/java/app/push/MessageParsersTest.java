/*
 * Parses JSON into the push message types under Robolectric and checks the fields each type fills.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The message classes' JSON parsing, with the string tables empty (their keys read as ""). */
@RunWith(RobolectricTestRunner.class)
public class MessageParsersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsAReceivedMessageOrNothingWhenItIsNotJson() {
        // slotId fills both slotId and target, template becomes the notification text, and the
        // third argument ends up as msgId.
        CopyableMessage m = ConfigUtils.parseMessage(context,
                "{\"slotId\":\"m1\",\"template\":\"hi\",\"ordered\":true,\"overrideUrl\":\"http://h/m1\"}", "com.app", "news");
        assertEquals("m1", m.slotId);
        assertEquals("m1", m.target);
        assertEquals("hi", m.notificationText);
        assertTrue(m.ordered);
        assertTrue(m.isReady());
        assertEquals("com.app", m.msgId);
        // A message with only a slotId still parses but is not ready.
        assertFalse(ConfigUtils.parseMessage(context, "{\"slotId\":\"m2\"}", "a", "b").isReady());
        // Text that is not JSON yields null rather than an exception.
        assertNull(ConfigUtils.parseMessage(context, "not json", "a", "b"));
    }

    @Test
    public void pageMessageReadsItsAssetsOnlyWhenTheyAreToBeChecked() throws Exception {
        PushMessage checked = new PushMessage();
        // parse returns true, and a value of 0 marks the message's assets for verification; the
        // same value is read both as text "0" and as type 0.
        assertTrue(checked.parse(context, new JSONObject("{\"slotId\":\"p1\",\"\":0}")));
        assertTrue(checked.verifyRequired);
        assertEquals("0", checked.text);
        assertEquals(0, checked.type);

        PushMessage preloaded = new PushMessage();
        // A value of 1 turns verification off and sets type3 to 1.
        preloaded.parse(context, new JSONObject("{\"\":1}"));
        assertFalse(preloaded.verifyRequired);
        assertEquals(1, preloaded.type3);
    }

    @Test
    public void appOfferReadsItsNetworksPackageAndDisplayType() throws Exception {
        ActionMessage offer = new ActionMessage();
        // keyList becomes a list of network names, text carries the package name and inline makes
        // isInline true; type comes out as 3 although the JSON does not contain it.
        offer.parse(context, new JSONObject("{\"keyList\":[\"wifi\"],\"text\":\"com.game\",\"\":1,\"inline\":true}"));
        assertEquals(Arrays.asList("wifi"), offer.keyList);
        assertEquals("com.game", offer.text);
        assertEquals(1, offer.displayType);
        assertEquals(3, offer.type);
        assertTrue(offer.isInline());
    }
}

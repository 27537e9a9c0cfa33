/*
 * Robolectric tests against the application context: one reads the cell list, and the other runs a
 * geocoding task's background step directly.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What a report says of the device's surroundings: its cells and the address of its place. */
@RunWith(RobolectricTestRunner.class)
public class DeviceReportTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cellsWithoutThePhonePermissionAreTheDefaultCell() throws Exception {
        // With no phone permission granted, the reader still yields exactly one entry, and the
        // value under that entry's first key is 0.
        JSONArray cells = new CellInfoReader(context).toJsonArray();
        assertEquals(1, cells.length());
        assertEquals(0, cells.getJSONObject(0).getInt(cells.getJSONObject(0).keys().next()));
    }

    @Test
    public void aPlaceWithoutAnAddressEndsTheLookUpQuietly() {
        // doInBackground is called directly on the test thread, so no executor is involved; null
        // is its result for a place with no address.
        assertNull(new GeocodeTask(new GeocodeRequest(context, 10.0, -30.0), (byte) 0).doInBackground(new Object[0]));
    }
}

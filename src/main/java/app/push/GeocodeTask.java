/*
 * AsyncTask that reverse-geocodes the request's latitude and longitude to at most one address,
 * using the China locale, on a background thread.
 */
package app.push;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

final class GeocodeTask extends AsyncTask {
    final GeocodeRequest request;

    private GeocodeTask(GeocodeRequest request) {
        this.request = request;
    }

    /**
     * The byte parameter is unused; this constructor only forwards to the private one.
     */
    GeocodeTask(GeocodeRequest request, byte ignored) {
        this(request);
    }

    /**
     * Every path returns null, so the task's result carries nothing. A found address is turned
     * into a string that is not kept, and an IOException is only logged.
     */
    private Integer geocode() {
        Geocoder geocoder = new Geocoder(request.context, Locale.CHINA);
        try {
            List results = geocoder.getFromLocation(request.latitude, request.longitude, 1);
            if (results == null || results.isEmpty()) {// no address for this place
                return null;
            }
            Address address = (Address) results.get(0);
            address.toString();
            Logger.info();
            return null;
        } catch (IOException e) {
            Logger.error();
            return null;
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return geocode();
    }
}

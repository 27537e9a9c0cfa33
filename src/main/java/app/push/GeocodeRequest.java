package app.push;

import android.content.Context;

/** A place to look up as an address (GeocodeTask). */
public final class GeocodeRequest {
    final Context context;
    final double latitude;
    final double longitude;

    public GeocodeRequest(Context context, double latitude, double longitude) {
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void start() {
        new GeocodeTask(this, (byte) 0).execute();
    }
}

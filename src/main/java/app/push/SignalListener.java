package app.push;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

/** Keeps a CellInfoReader's signal strength and cell current. */
public final class SignalListener extends PhoneStateListener {
    private final CellInfoReader reader;

    public SignalListener(CellInfoReader reader) {
        this.reader = reader;
    }

    @Override
    public void onSignalStrengthChanged(int asu) {
        reader.signalStrength = asu;
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        CellInfoReader.resetRefreshed(reader, false);
    }
}

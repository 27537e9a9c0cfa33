/*
 * Holds the ids of one CDMA cell, set through setters, and writes them as a JSON object with the
 * keys bid, nid, sid, mcc and type; ints never set give 0.
 */
package app.push;

import org.json.JSONException;
import org.json.JSONObject;

/** A CDMA cell; toString gives its JSON. */
public final class CdmaCell {
    private int baseStationId;
    private int networkId;
    private int systemId;
    private int mcc;
    private String type;

    public void setBaseStationId(int id) { baseStationId = id; }
    public void setNetworkId(int id) { networkId = id; }
    public void setSystemId(int id) { systemId = id; }
    public void setMcc(int mcc) { this.mcc = mcc; }
    public void setType(String type) { this.type = type; }
    public String getType() { return type; }

    @Override
    public String toString() {
        try {
            // A null type is left out of the JSON, since put with a null value removes the key.
            return new JSONObject().put("bid", baseStationId).put("nid", networkId).put("sid", systemId)
                    .put("mcc", mcc).put("type", type).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}

/*
 * Reads the phone's serving cell through TelephonyManager and turns it into JSON. The constructor
 * registers a SignalListener for cell location and signal strength changes. The getters share
 * cached fields that refresh fills, and refresh runs again whenever the refreshed flag is false.
 * GSM phones yield a cell id, area code, operator codes and a neighbour list, while CDMA phones
 * yield system, network and base station ids plus base station coordinates. toJsonArray combines
 * these into one array and swaps in the CDMA record when one was found.
 */
package app.push;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellInfoReader {
    /**
     * Filled once by the static block below; indexes 12 and 13 feed the constructor, and the rest
     * name reflected methods, the CDMA cell type and the JSON keys.
     */
    private static final String[] strings;

    /**
     * Holds at most one CdmaCell, because both writers clear it before adding.
     */
    private ArrayList cdmaCells = new ArrayList();
    private int networkId;
    private double longitude;
    private double latitude;
    private boolean cdmaFound;
    private int baseStationId;
    /**
     * Serving GSM cell id; it stays 0 when no valid id was read, which getNeighbourCells treats as
     * no cell at all.
     */
    private int cid;
    private int systemId;
    /**
     * Mobile country and network codes parsed from the operator string; they are zero when that
     * string is not 5 or 6 characters long.
     */
    private int mcc;
    private int mnc;
    private int lac;
    private TelephonyManager telephony;
    private String cdmaJson;
    /**
     * Cache flag tested by the getters; refresh does not set it, only getCdmaJson does on a CDMA
     * phone, and resetRefreshed clears it, so until then each getter call reads telephony again.
     */
    boolean refreshed;
    /**
     * Reported as the serving cell's signal in the second slot of the getNeighbourCells result;
     * nothing in this class writes it.
     */
    int signalStrength;
    private boolean gsm;
    private PhoneStateListener listener;

    // Decodes the string table with a repeating five-value XOR key.
    static {
        // The step variable orders the fourteen passes: starting at -1, the default branch fills
        // index 0, then steps 0 to 12 fill indexes 1 to 13, and step 12 breaks out instead of
        // continuing.
        String[] decoded = new String[14];
        int index = 0;
        String encoded = "";
        int step = -1;

        while(true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;

            while (position < length) {
                char c = chars[position];
                int key;
                switch(position % 5) {
                    case 0:
                        key = 83;
                        break;
                    case 1:
                        key = 87;
                        break;
                    case 2:
                        key = 101;
                        break;
                    case 3:
                        key = 120;
                        break;
                    default:
                        key = 10;
                        break;
                }

                chars[position] = (char)(c ^ key);
                position++;
            }

            String value = (new String(chars)).intern();
            switch(step) {
                case 0:
                    decoded[index] = value;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    decoded[index] = value;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    decoded[index] = value;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue;
                case 3:
                    decoded[index] = value;
                    index = 5;
                    encoded = "";
                    step = 4;
                    continue;
                case 4:
                    decoded[index] = value;
                    index = 6;
                    encoded = "";
                    step = 5;
                    continue;
                case 5:
                    decoded[index] = value;
                    index = 7;
                    encoded = "";
                    step = 6;
                    continue;
                case 6:
                    decoded[index] = value;
                    index = 8;
                    encoded = "";
                    step = 7;
                    continue;
                case 7:
                    decoded[index] = value;
                    index = 9;
                    encoded = "";
                    step = 8;
                    continue;
                case 8:
                    decoded[index] = value;
                    index = 10;
                    encoded = "";
                    step = 9;
                    continue;
                case 9:
                    decoded[index] = value;
                    index = 11;
                    encoded = "";
                    step = 10;
                    continue;
                case 10:
                    decoded[index] = value;
                    index = 12;
                    encoded = "";
                    step = 11;
                    continue;
                case 11:
                    decoded[index] = value;
                    index = 13;
                    encoded = "";
                    step = 12;
                    continue;
                case 12:
                    decoded[index] = value;
                    break;
                default:
                    decoded[index] = value;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }

        strings = decoded;
    }

    /**
     * Without the permission, telephony and listener stay null; refresh and getCdmaJson check for
     * that, and the getters then see zeros and false.
     */
    public CellInfoReader(Context context) {
        if(!PushHelper.hasPermission(context, strings[12])) {
            return;
        }

        this.listener = new SignalListener(this);
        this.telephony = (TelephonyManager)context.getSystemService(strings[13]);
        // Cell location and signal strength updates.
        this.telephony.listen(this.listener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
    }

    private int getCid() {
        if(!this.refreshed) {
            this.refresh();
        }

        return this.cid;
    }

    /**
     * Clears the cache flag so the next getter reads telephony again; the result is false in every
     * case.
     */
    static boolean resetRefreshed(CellInfoReader reader, boolean value) {
        reader.refreshed = false;
        return false;
    }

    /**
     * The GSM results are cleared before each read so a failed or partial read leaves zeros rather
     * than stale values; the CDMA ids, coordinates and cdmaJson are not cleared and keep their
     * last values.
     */
    private void refresh() {
        this.gsm = false;
        this.cdmaFound = false;
        this.cid = 0;
        this.lac = 0;
        this.mcc = 0;
        this.mnc = 0;
        // without the phone permission there is no telephony to read
        CellLocation cellLocation = this.telephony == null ? null : this.telephony.getCellLocation();
        if(cellLocation == null) {
            return;
        }

        // Both the phone type and the location class must be GSM; a GSM phone that reports another
        // location type leaves gsm false.
        if(this.telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM && cellLocation instanceof GsmCellLocation) {
            this.gsm = true;
            GsmCellLocation gsmLocation = (GsmCellLocation)cellLocation;
            int gsmCid = gsmLocation.getCid();
            // Zero, negative and 65535 cell ids are rejected, and in that case lac also stays 0.
            if(gsmCid > 0 && gsmCid != 65535) {
                this.cid = gsmCid;
                this.lac = gsmLocation.getLac();
            }
        }

        // The GSM fields are set before this try, so an exception here only loses the operator
        // codes and the CDMA values.
        try {
            String networkOperator = this.telephony.getNetworkOperator();
            int length = networkOperator.length();
            // Example: "310260" has length 6 and gives mcc 310 and mnc 260; "26201" gives mcc 262
            // and mnc 1, because parseInt drops the leading zero. A null operator string throws
            // here and is logged by the catch.
            if(length == 5 || length == 6) {
                this.mcc = Integer.parseInt(networkOperator.substring(0, 3));
                this.mnc = Integer.parseInt(networkOperator.substring(3, length));
            }

            if(this.telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                if(cellLocation instanceof CdmaCellLocation) {
                    if(cellLocation != null) {
                        CdmaCellLocation cdmaLocation = (CdmaCellLocation)cellLocation;
                        // Base station coordinates are given in quarter seconds.
                        this.latitude = cdmaLocation.getBaseStationLatitude() / 14400.0D;
                        // 14400 is 3600 seconds times four quarters per degree, so a reading of
                        // 576000 becomes 40.0 degrees.
                        this.longitude = cdmaLocation.getBaseStationLongitude() / 14400.0D;
                        this.systemId = cdmaLocation.getSystemId();
                        this.baseStationId = cdmaLocation.getBaseStationId();
                        this.networkId = cdmaLocation.getNetworkId();
                        String systemIdText = "" + this.systemId;
                        Logger.debug();
                        String baseStationIdText = "" + this.baseStationId;
                        Logger.debug();
                        String networkIdText = "" + this.networkId;
                        Logger.debug();
                        CdmaCell cell = new CdmaCell();
                        cell.setBaseStationId(this.baseStationId);
                        cell.setNetworkId(this.networkId);
                        cell.setSystemId(this.systemId);
                        // Guarded here because only the first three characters are needed, even
                        // when the length check above failed.
                        if(networkOperator != null && networkOperator.length() >= 3) {
                            cell.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                        }

                        cell.setType(strings[3]);
                        this.cdmaCells.clear();// only the latest cell is kept
                        this.cdmaCells.add(cell);
                        String cellText = "" + cell.getType();
                        Logger.info();
                        this.cdmaJson = cell.toString();
                        // Returning here skips the reflection branch; cdmaFound is what isCdma
                        // reports.
                        this.cdmaFound = true;
                        return;
                    }
                } else {
                    // Read the CDMA values through reflection when the location is not a CdmaCellLocation.
                    Class locationClass = cellLocation.getClass();
                    Class[] noParameters = new Class[0];
                    // A missing method or a non-Integer result throws, the catch logs it, and
                    // cdmaFound stays false; ids read before the failure are kept.
                    Method baseStationIdMethod = locationClass.getMethod(strings[4], noParameters);
                    Method systemIdMethod = locationClass.getMethod(strings[2], noParameters);
                    Method networkIdMethod = locationClass.getMethod(strings[0], noParameters);
                    Object[] noArguments = new Object[0];
                    this.baseStationId = ((Integer)baseStationIdMethod.invoke(cellLocation, noArguments)).intValue();
                    this.systemId = ((Integer)systemIdMethod.invoke(cellLocation, noArguments)).intValue();
                    this.networkId = ((Integer)networkIdMethod.invoke(cellLocation, noArguments)).intValue();
                    Method latitudeMethod = locationClass.getMethod(strings[5], noParameters);
                    Method longitudeMethod = locationClass.getMethod(strings[1], noParameters);
                    this.latitude = ((Integer)latitudeMethod.invoke(cellLocation, noArguments)).intValue();
                    this.longitude = ((Integer)longitudeMethod.invoke(cellLocation, noArguments)).intValue();
                    this.cdmaFound = true;
                }
            }
            return;
        } catch (Exception e) {
            Logger.error();
        }
    }

    public final boolean isGsm() {
        if(!this.refreshed) {
            this.refresh();
        }

        return this.gsm;
    }

    public final float getAccuracy() {
        if(this.isCdma()) {
            return 1.0653532E9F;
        }

        if(this.isGsm()) {
            this.getNeighbourCells();
        }

        return 1.0653532E9F;
    }

    public final int getBaseStationId() {
        if(!this.refreshed) {
            this.refresh();
        }

        return this.baseStationId;
    }

    /**
     * Re-reads the location itself rather than calling refresh. On a CDMA phone it marks the cache
     * fresh, so later getters return stored values until resetRefreshed runs. It returns JSON only
     * for a CdmaCellLocation and null otherwise.
     */
    public final String getCdmaJson() {
        if(this.telephony == null) {
            return null;
        }

        CellLocation cellLocation = this.telephony.getCellLocation();

        try {
            String networkOperator = this.telephony.getNetworkOperator();
            int length = networkOperator.length();
            if(length == 5 || length == 6) {
                this.mcc = Integer.parseInt(networkOperator.substring(0, 3));
                this.mnc = Integer.parseInt(networkOperator.substring(3, length));
            }

            if(this.telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                this.refreshed = true;
                if(cellLocation instanceof CdmaCellLocation && cellLocation != null) {
                    CdmaCellLocation cdmaLocation = (CdmaCellLocation)cellLocation;
                    this.latitude = cdmaLocation.getBaseStationLatitude() / 14400.0D;
                    this.longitude = cdmaLocation.getBaseStationLongitude() / 14400.0D;
                    this.systemId = cdmaLocation.getSystemId();
                    this.baseStationId = cdmaLocation.getBaseStationId();
                    this.networkId = cdmaLocation.getNetworkId();
                    String systemIdText = "" + this.systemId;
                    Logger.debug();
                    String baseStationIdText = "" + this.baseStationId;
                    Logger.debug();
                    String networkIdText = "" + this.networkId;
                    Logger.debug();
                    CdmaCell cell = new CdmaCell();
                    cell.setBaseStationId(this.baseStationId);
                    cell.setNetworkId(this.networkId);
                    cell.setSystemId(this.systemId);
                    // Unlike refresh, there is no length guard here: an operator string under
                    // three characters throws, and the empty catch turns that into a null result.
                    cell.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                    cell.setType(strings[3]);
                    this.cdmaCells.clear();
                    this.cdmaCells.add(cell);
                    String cellText = "" + cell.getType();
                    Logger.info();
                    this.cdmaJson = cell.toString();
                    return this.cdmaJson;
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Each refreshed check can call refresh again, since refresh never sets the flag, so lac, mcc
     * and mnc may come from separate reads.
     */
    public final JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        int[] cells = this.getNeighbourCells();
        if(!this.refreshed) {
            this.refresh();
        }

        double lac = this.lac;
        if(!this.refreshed) {
            this.refresh();
        }

        int mcc = this.mcc;
        if(!this.refreshed) {
            this.refresh();
        }

        int mnc = this.mnc;
        // A lone cid or an empty result is replaced by the cached cid with -60, which lies outside
        // 0..31 and so is written as strength 0.
        if(cells == null || cells.length < 2) {
            cells = new int[]{this.cid, -60};
        }

        // Pairs are read two at a time and i stops at 4, so at most three cells are written: the
        // first entry and two neighbours.
        for(int i = 0; i < cells.length && i <= 4; i += 2) {
            try {
                int rssi = cells[i + 1];
                int strength;
                // Converts an ASU value in 0..31 to dBm: 0 gives -113, 15 gives -83 and 31 gives
                // -51; anything else, such as 99, becomes 0.
                if(rssi >= 0 && rssi <= 31) {
                    strength = rssi * 2 - 113;
                } else {
                    strength = 0;
                }

                JSONObject object = new JSONObject();
                // Every object repeats the same lac, mcc and mnc; only the cell id and strength
                // differ between entries.
                object.put(strings[8], cells[i]);
                object.put(strings[7], lac);
                object.put(strings[11], mcc);
                object.put(strings[6], mnc);
                object.put(strings[9], strength);
                object.put(strings[10], 0);
                array.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On a CDMA phone the GSM objects are dropped in favour of a one-element array holding the
        // parsed CDMA record.
        if(this.isCdma()) {
            try {
                JSONObject object = new JSONObject(this.getCdmaJson());
                return new JSONArray().put(object);
            } catch (JSONException | NullPointerException e) {// no CDMA json: the cells above
                return array;
            }
        }

        return array;
    }

    /**
     * Returns flat cid and signal pairs with the serving cell first. With cid 0 it returns an
     * empty array without touching telephony. With no neighbour list it returns only the serving
     * cid, an odd-length result that toJsonArray replaces.
     */
    public final int[] getNeighbourCells() {
        if(this.getCid() == 0) {
            return new int[0];
        }

        List<NeighboringCellInfo> neighbours = this.telephony.getNeighboringCellInfo();
        if(neighbours != null && neighbours.size() != 0) {
            // Sized for every neighbour plus the serving pair, then trimmed: three neighbours, one
            // of them at 65535, give a capacity of 8 and a count of 6.
            int[] cells = new int[neighbours.size() * 2 + 2];
            cells[0] = this.getCid();
            int count = 2;
            cells[1] = this.signalStrength;
            for(NeighboringCellInfo info : neighbours) {
                int neighbourCid = info.getCid();
                // Uses the same filter as the serving cell in refresh, so invalid neighbours take
                // no slots.
                if(neighbourCid > 0 && neighbourCid != 65535) {
                    cells[count++] = neighbourCid;
                    cells[count++] = info.getRssi();
                }
            }

            int[] result = new int[count];
            System.arraycopy(cells, 0, result, 0, count);
            return result;
        }

        return new int[]{this.getCid()};
    }

    /**
     * True only after a read found CDMA values, either from a CdmaCellLocation or through
     * reflection.
     */
    public final boolean isCdma() {
        if(!this.refreshed) {
            this.refresh();
        }

        return this.cdmaFound;
    }
}

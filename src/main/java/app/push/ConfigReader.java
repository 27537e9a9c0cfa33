/*
 * Keeps the push module's settings in one private SharedPreferences file and copies them into
 * static fields and setters of PushService and ResponseParser. saveSettings takes a JSONObject,
 * writes each recognized key that is present, commits, then calls applyStoredSettings so the
 * running state matches what is stored. loadSettings runs the same apply step at startup without
 * writing. Every key, the file name and the sentinel default come from the decoded strings table,
 * and the SharedPreferences handle is cached in a static field on first use. The typed get and put
 * helpers and nextSequence give other code direct access to the same file.
 */
package app.push;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.service.PushService;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class ConfigReader {

    /**
     * Table of 48 entries, looked up by position. Most entries are preference or JSON keys. Index
     * 30 is the default for every string read, so a result equal to it means the key is absent.
     * Index 34 names the preferences file, and index 33 is the sequence counter key.
     */
    private static final String[] strings;
    /**
     * Cached handle set by getPrefs. applyStoredSettings reads this field directly, so it must be
     * set before that method runs or the first read throws NullPointerException.
     */
    private static SharedPreferences prefs = null;

    // Decodes the table of preference keys and values.
    static {
        // stateVal picks the slot for the next decoded string. Starting at -1 sends the first
        // result to the default branch, which fills slot 0.
        int stateVal, index;
        String[] stringArr = new String[48];
        StringBuffer stringBuffer = new StringBuffer();
        index = 0;
        stateVal = -1;
        while (true) {
            // Each pass decodes the buffer's current characters in place in a fresh array.
            char chars[] = stringBuffer.toString().toCharArray();
            int cnt = 0;
            int limit = chars.length;
            while (cnt < limit) {
                char cchar = chars[cnt];
                int xor;
                // The key for a character depends only on its position modulo 5, so the five keys
                // repeat across the string; positions 0, 5 and 10 all use the first key.
                switch (cnt % 5) {
                    case 0: // '\0'
                        xor = 73;
                        break;

                    case 1: // '\001'
                        xor = 107;
                        break;

                    case 2: // '\002'
                        xor = 14;
                        break;

                    case 3: // '\003'
                        xor = 102;
                        break;

                    default:
                        xor = 43;
                        break;
                }
                chars[cnt] = (char) (cchar ^ xor);
                // Pre-increments cnt and leaves once every character has been processed; the
                // enclosing while checks the same bound.
                if (limit <= ++cnt) {
                    break;
                }
            }
            // Interning makes equal decoded strings share one instance, though every comparison
            // below still uses equals.
            String result = (new String(chars)).intern();
            // Every case stores the result at the current index, moves index to the next slot,
            // clears the buffer and advances stateVal by one, so slots 0 through 47 are filled
            // strictly in order.
            switch (stateVal) {
                default:
                    stringArr[index] = result;
                    index = 1;
                    stringBuffer = new StringBuffer();
                    stateVal = 0;
                    continue;

                case 0: // '\0'
                    stringArr[index] = result;
                    index = 2;
                    stringBuffer = new StringBuffer();
                    stateVal = 1;
                    continue;

                case 1: // '\001'
                    stringArr[index] = result;
                    index = 3;
                    stringBuffer = new StringBuffer();
                    stateVal = 2;
                    continue;

                case 2: // '\002'
                    stringArr[index] = result;
                    index = 4;
                    stringBuffer = new StringBuffer();
                    stateVal = 3;
                    continue;

                case 3: // '\003'
                    stringArr[index] = result;
                    index = 5;
                    stringBuffer = new StringBuffer();
                    stateVal = 4;
                    continue;

                case 4: // '\004'
                    stringArr[index] = result;
                    index = 6;
                    stringBuffer = new StringBuffer();
                    stateVal = 5;
                    continue;

                case 5: // '\005'
                    stringArr[index] = result;
                    index = 7;
                    stringBuffer = new StringBuffer();
                    stateVal = 6;
                    continue;

                case 6: // '\006'
                    stringArr[index] = result;
                    index = 8;
                    stringBuffer = new StringBuffer();
                    stateVal = 7;
                    continue;

                case 7: // '\007'
                    stringArr[index] = result;
                    index = 9;
                    stringBuffer = new StringBuffer();
                    stateVal = 8;
                    continue;

                case 8: // '\b'
                    stringArr[index] = result;
                    index = 10;
                    stringBuffer = new StringBuffer();
                    stateVal = 9;
                    continue;

                case 9: // '\t'
                    stringArr[index] = result;
                    index = 11;
                    stringBuffer = new StringBuffer();
                    stateVal = 10;
                    continue;

                case 10: // '\n'
                    stringArr[index] = result;
                    index = 12;
                    stringBuffer = new StringBuffer();
                    stateVal = 11;
                    continue;

                case 11: // '\013'
                    stringArr[index] = result;
                    index = 13;
                    stringBuffer = new StringBuffer();
                    stateVal = 12;
                    continue;

                case 12: // '\f'
                    stringArr[index] = result;
                    index = 14;
                    stringBuffer = new StringBuffer();
                    stateVal = 13;
                    continue;

                case 13: // '\r'
                    stringArr[index] = result;
                    index = 15;
                    stringBuffer = new StringBuffer();
                    stateVal = 14;
                    continue;

                case 14: // '\016'
                    stringArr[index] = result;
                    index = 16;
                    stringBuffer = new StringBuffer();
                    stateVal = 15;
                    continue;

                case 15: // '\017'
                    stringArr[index] = result;
                    index = 17;
                    stringBuffer = new StringBuffer();
                    stateVal = 16;
                    continue;

                case 16: // '\020'
                    stringArr[index] = result;
                    index = 18;
                    stringBuffer = new StringBuffer();
                    stateVal = 17;
                    continue;

                case 17: // '\021'
                    stringArr[index] = result;
                    index = 19;
                    stringBuffer = new StringBuffer();
                    stateVal = 18;
                    continue;

                case 18: // '\022'
                    stringArr[index] = result;
                    index = 20;
                    stringBuffer = new StringBuffer();
                    stateVal = 19;
                    continue;

                case 19: // '\023'
                    stringArr[index] = result;
                    index = 21;
                    stringBuffer = new StringBuffer();
                    stateVal = 20;
                    continue;

                case 20: // '\024'
                    stringArr[index] = result;
                    index = 22;
                    stringBuffer = new StringBuffer();
                    stateVal = 21;
                    continue;

                case 21: // '\025'
                    stringArr[index] = result;
                    index = 23;
                    stringBuffer = new StringBuffer();
                    stateVal = 22;
                    continue;

                case 22: // '\026'
                    stringArr[index] = result;
                    index = 24;
                    stringBuffer = new StringBuffer();
                    stateVal = 23;
                    continue;

                case 23: // '\027'
                    stringArr[index] = result;
                    index = 25;
                    stringBuffer = new StringBuffer();
                    stateVal = 24;
                    continue;

                case 24: // '\030'
                    stringArr[index] = result;
                    index = 26;
                    stringBuffer = new StringBuffer();
                    stateVal = 25;
                    continue;

                case 25: // '\031'
                    stringArr[index] = result;
                    index = 27;
                    stringBuffer = new StringBuffer();
                    stateVal = 26;
                    continue;

                case 26: // '\032'
                    stringArr[index] = result;
                    index = 28;
                    stringBuffer = new StringBuffer();
                    stateVal = 27;
                    continue;

                case 27: // '\033'
                    stringArr[index] = result;
                    index = 29;
                    stringBuffer = new StringBuffer();
                    stateVal = 28;
                    continue;

                case 28: // '\034'
                    stringArr[index] = result;
                    index = 30;
                    stringBuffer = new StringBuffer();
                    stateVal = 29;
                    continue;

                case 29: // '\035'
                    stringArr[index] = result;
                    index = 31;
                    stringBuffer = new StringBuffer();
                    stateVal = 30;
                    continue;

                case 30: // '\036'
                    stringArr[index] = result;
                    index = 32;
                    stringBuffer = new StringBuffer();
                    stateVal = 31;
                    continue;

                case 31: // '\037'
                    stringArr[index] = result;
                    index = 33;
                    stringBuffer = new StringBuffer();
                    stateVal = 32;
                    continue;

                case 32: // ' '
                    stringArr[index] = result;
                    index = 34;
                    stringBuffer = new StringBuffer();
                    stateVal = 33;
                    continue;

                case 33: // '!'
                    stringArr[index] = result;
                    index = 35;
                    stringBuffer = new StringBuffer();
                    stateVal = 34;
                    continue;

                case 34: // '"'
                    stringArr[index] = result;
                    index = 36;
                    stringBuffer = new StringBuffer();
                    stateVal = 35;
                    continue;

                case 35: // '#'
                    stringArr[index] = result;
                    index = 37;
                    stringBuffer = new StringBuffer();
                    stateVal = 36;
                    continue;

                case 36: // '$'
                    stringArr[index] = result;
                    index = 38;
                    stringBuffer = new StringBuffer();
                    stateVal = 37;
                    continue;

                case 37: // '%'
                    stringArr[index] = result;
                    index = 39;
                    stringBuffer = new StringBuffer();
                    stateVal = 38;
                    continue;

                case 38: // '&'
                    stringArr[index] = result;
                    index = 40;
                    stringBuffer = new StringBuffer();
                    stateVal = 39;
                    continue;

                case 39: // '\''
                    stringArr[index] = result;
                    index = 41;
                    stringBuffer = new StringBuffer();
                    stateVal = 40;
                    continue;

                case 40: // '('
                    stringArr[index] = result;
                    index = 42;
                    stringBuffer = new StringBuffer();
                    stateVal = 41;
                    continue;

                case 41: // ')'
                    stringArr[index] = result;
                    index = 43;
                    stringBuffer = new StringBuffer();
                    stateVal = 42;
                    continue;

                case 42: // '*'
                    stringArr[index] = result;
                    index = 44;
                    stringBuffer = new StringBuffer();
                    stateVal = 43;
                    continue;

                case 43: // '+'
                    stringArr[index] = result;
                    index = 45;
                    stringBuffer = new StringBuffer();
                    stateVal = 44;
                    continue;

                case 44: // ','
                    stringArr[index] = result;
                    index = 46;
                    stringBuffer = new StringBuffer();
                    stateVal = 45;
                    continue;

                case 45: // '-'
                    stringArr[index] = result;
                    index = 47;
                    stringBuffer = new StringBuffer();
                    stateVal = 46;
                    continue;

                // The last case fills slot 47 and breaks out of the switch; the break after the
                // switch then ends the outer loop.
                case 46: // '.'
                    stringArr[index] = result;
                    break;
            }
            break;
        }
        // The field is assigned only after all 48 slots are filled, so no method sees a partly
        // built table.
        strings = stringArr;
    }

    /**
     * The context matters only on the first call in the process, because getPrefs keeps the first
     * file it opens and reuses it.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences prefs = ConfigReader.getPrefs(context);
        return prefs.getInt(key, defaultValue);
    }

    /**
     * If the key holds a value of another type, SharedPreferences throws ClassCastException
     * instead of returning the default.
     */
    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences prefs = ConfigReader.getPrefs(context);
        return prefs.getLong(key, defaultValue);
    }

    /**
     * A missing key returns defaultValue unchanged, which may be null.
     */
    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences prefs = ConfigReader.getPrefs(context);
        return prefs.getString(key, defaultValue);
    }

    /**
     * Pushes each stored setting into PushService or ResponseParser and skips absent keys: string
     * reads equal to the index-30 sentinel, int or long reads equal to -1. Text flags accept only
     * the table values at index 3 and 8, compared after lowercasing; any other text leaves the
     * flag as it was. Reads the prefs field directly, so a caller must run getPrefs first, as
     * loadSettings and saveSettings do.
     */
    private static void applyStoredSettings() {
        // Logger is initialized before any of the Logger.info calls below.
        Logger.init();

        String val;

        // Lowercasing lets a stored flag match regardless of case, so text differing from
        // strings[3] only in letter case still sets the flag to true.
        val = prefs.getString(strings[12], strings[30]);
        if (!val.equals(strings[30])) {
            if (val.toLowerCase().equals(strings[3])) {
                PushService.statusFlag = true;
            } else if (val.toLowerCase().equals(strings[8])) {
                PushService.statusFlag = false;
            }
            new StringBuilder(strings[24]).append(val).toString();
            Logger.info();
        }

        val = prefs.getString(strings[11], strings[30]);
        if (!val.equals(strings[30])) {
            if (val.toLowerCase().equals(strings[3])) {
                PushService.udpFlag = true;
            } else if (val.toLowerCase().equals(strings[8])) {
                PushService.udpFlag = false;
            }
        }

        // This flag goes through PushService.setPushEnabled instead of a direct field write, and
        // it follows the same two-value rule.
        val = prefs.getString(strings[26], strings[30]);
        if (!val.equals(strings[30])) {
            if (val.toLowerCase().equals(strings[3])) {
                PushService.setPushEnabled(true);
            } else if (val.toLowerCase().equals(strings[8])) {
                PushService.setPushEnabled(false);
            }

            new StringBuilder(strings[1]).append(val).toString();
            Logger.info();
        }

        val = prefs.getString(strings[23], strings[30]);
        if (!val.equals(strings[30])) {
            if (val.toLowerCase().equals(strings[3])) {
                PushService.isHeartbeatOn = true;
            } else if (val.toLowerCase().equals(strings[8])) {
                PushService.isHeartbeatOn = false;
            }

            new StringBuilder(strings[2]).append(val).toString();
            Logger.info();
        }

        // This flag is stored as an int: 1 turns it on, 0 turns it off, and any other value except
        // -1 leaves it unchanged while still reaching the Logger.info call.
        int iVal = prefs.getInt(strings[0], -1);
        if (iVal != -1) {
            if (iVal == 1) {
                PushService.isNotifyOn = true;
            } else if (iVal == 0) {
                PushService.isNotifyOn = false;
            }

            new StringBuilder(strings[29]).append(PushService.isNotifyOn).toString();
            Logger.info();
        }

        val = prefs.getString(strings[19], strings[30]);
        if (!val.equals(strings[30])) {
            if (val.toLowerCase().equals(strings[3])) {
                PushService.disableFlag = true;
            } else if (val.toLowerCase().equals(strings[8])) {
                PushService.disableFlag = false;
            }
        }

        val = prefs.getString(strings[18], strings[30]);
        if (!val.equals(strings[30])) {
            if (val.toLowerCase().equals(strings[3])) {
                PushService.setBackground(true);
            } else if (val.toLowerCase().equals(strings[8])) {
                PushService.setBackground(false);
            }
        }

        val = prefs.getString(strings[21], strings[30]);
        if (!val.equals(strings[30])) {
            if (val.toLowerCase().equals(strings[3])) {
                PushService.setAlarmEnabled(true);
            } else if (val.toLowerCase().equals(strings[8])) {
                PushService.setAlarmEnabled(false);
            }
        }

        // Int settings treat -1 as absent, so a stored -1 never reaches PushService, while 0 and
        // other negative values are passed on.
        iVal = prefs.getInt(strings[13], -1);
        if (iVal != -1) {
            PushService.setStopDelay(iVal);
        }

        // Setting the poll interval also asks ResponseParser to start. That call uses AppInfo's
        // application context, not the context given to loadSettings or saveSettings.
        iVal = prefs.getInt(strings[31], -1);
        if (iVal != -1) {
            PushService.pollIntervalSec = iVal;
            ResponseParser.startIfSupported(AppInfo.appContext);
        }

        iVal = prefs.getInt(strings[17], -1);
        if (iVal != -1) {
            PushService.setConnectPort(iVal);
        }

        // Host values are passed on exactly as stored, with no format check here.
        val = prefs.getString(strings[7], strings[30]);
        if (!val.equals(strings[30])) {
            PushService.setHost(val);
        }

        val = prefs.getString(strings[28], strings[30]);
        if (!val.equals(strings[30])) {
            PushService.setFallbackHost(val);
        }

        val = prefs.getString(strings[9], strings[30]);
        if (!val.equals(strings[30])) {
            PushService.setPrimaryHost(val);
        }

        // serverIndex is written straight into the field, with no range check against any host
        // list.
        iVal = prefs.getInt(strings[15], -1);
        if (iVal != -1) {
            PushService.serverIndex = iVal;
        }

        val = prefs.getString(strings[4], strings[30]);
        if (!val.equals(strings[30])) {
            PushService.setRegisterToken(val);
        }

        iVal = prefs.getInt(strings[22], -1);
        if (iVal != -1) {
            PushService.setServerPort(iVal);
        }

        // pushMode takes any non-sentinel text as it is, unlike the flag keys, which act only on
        // two values.
        val = prefs.getString(strings[14], strings[30]);
        if (!val.equals(strings[30])) {
            PushService.pushMode = val;
        }

        val = prefs.getString(strings[6], strings[30]);
        if (!val.equals(strings[30])) {
            if (val.toLowerCase().equals(strings[3])) {
                PushService.setNeedsReport(true);
            } else if (val.toLowerCase().equals(strings[8])) {
                PushService.setNeedsReport(false);
            }
        }

        // saveSettings does not write the keys at index 16 and 32, so these are applied only if
        // another path, such as the put helpers, stored them.
        iVal = prefs.getInt(strings[16], -1);
        if (iVal != -1) {
            PushService.setFailCount(iVal);
        }

        iVal = prefs.getInt(strings[32], -1);
        if (iVal != -1) {
            PushService.retryCount = iVal;
        }

        // ResponseParser keys are applied after all PushService ones, and this order fixes the
        // order of the setter calls.
        iVal = prefs.getInt(strings[10], -1);
        if (iVal != -1) {
            ResponseParser.setSourceId(iVal);
        }

        iVal = prefs.getInt(strings[27], -1);
        if (iVal != -1) {
            ResponseParser.setSourceType(iVal);
        }

        val = prefs.getString(strings[20], strings[30]);
        if (!val.equals(strings[30])) {
            ResponseParser.setToken(val);
        }

        val = prefs.getString(strings[5], strings[30]);
        if (!val.equals(strings[30])) {
            ResponseParser.setAppKey(val);
        }

        // Read as a long with -1 as absent, so a stored -1 can never be applied.
        long iLongVal = prefs.getLong(strings[25], -1L);
        if (-1L != iLongVal) {
            PushService.intervalMs = iLongVal;
        }
    }

    /**
     * Opens and caches the preferences before applying them, because applyStoredSettings uses the
     * cached field and would fail on null.
     */
    public static void loadSettings(Context context) {
        ConfigReader.getPrefs(context);
        ConfigReader.applyStoredSettings();
    }

    /**
     * Copies each recognized key from obj into the preferences and skips keys that are missing or
     * equal to the absent markers, so keys not in obj keep their earlier stored values. After
     * commit it reapplies every stored setting, not only the ones just written.
     */
    public static void saveSettings(Context context, JSONObject obj) {
        SharedPreferences.Editor editor = ConfigReader.getPrefs(context).edit();

        String val;

        // optString returns the sentinel for a missing key; a JSON value equal to the sentinel is
        // skipped the same way. Non-string JSON values arrive as their text form.
        val = obj.optString(strings[12], strings[30]);
        if (!val.equals(strings[30])) {
            editor.putString(strings[12], val);
        }

        val = obj.optString(strings[6], strings[30]);
        if (!val.equals(strings[30])) {
            editor.putString(strings[6], val);
        }

        // optInt converts numeric strings and returns -1 for missing or non-numeric values, so a
        // real value of -1 cannot be saved through this method.
        int iVal = obj.optInt(strings[31], -1);
        if (iVal != -1) {
            editor.putInt(strings[31], iVal);
        }

        iVal = obj.optInt(strings[0], -1);
        if (iVal != -1) {
            editor.putInt(strings[0], iVal);
        }

        iVal = obj.optInt(strings[13], -1);
        if (iVal != -1) {
            editor.putInt(strings[13], iVal);
        }

        val = obj.optString(strings[21], strings[30]);
        if (!val.equals(strings[30])) {
            editor.putString(strings[21], val);
        }

        val = obj.optString(strings[7], strings[30]);
        if (!val.equals(strings[30])) {
            editor.putString(strings[7], val);
        }

        val = obj.optString(strings[28], strings[30]);
        if (!val.equals(strings[30])) {
            editor.putString(strings[28], val);
        }

        val = obj.optString(strings[4], strings[30]);
        if (!val.equals(strings[30])) {
            editor.putString(strings[4], val);
        }

        iVal = obj.optInt(strings[17], -1);
        if (iVal != -1) {
            editor.putInt(strings[17], iVal);
        }

        val = obj.optString(strings[9], strings[30]);
        if (!val.equals(strings[30])) {
            editor.putString(strings[9], val);
        }

        val = obj.optString(strings[23], strings[30]);
        if (!val.equals(strings[30])) {
            editor.putString(strings[23], val);
        }

        val = obj.optString(strings[26], strings[30]);
        if (!val.equals(strings[30])) {
            editor.putString(strings[26], val);
        }

        val = obj.optString(strings[18], strings[30]);
        if (!val.equals(strings[30])) {
            editor.putString(strings[18], val);
        }

        val = obj.optString(strings[14], strings[30]);
        if (!val.equals(strings[30])) {
            editor.putString(strings[14], val);
        }

        val = obj.optString(strings[19], strings[30]);
        if (!val.equals(strings[30])) {
            editor.putString(strings[19], val);
        }

        val = obj.optString(strings[11], strings[30]);
        if (!val.equals(strings[30])) {
            editor.putString(strings[11], val);
        }

        iVal = obj.optInt(strings[22], -1);
        if (iVal != -1) {
            editor.putInt(strings[22], iVal);
        }

        iVal = obj.optInt(strings[10], -1);
        if (iVal != -1) {
            editor.putInt(strings[10], iVal);
        }

        iVal = obj.optInt(strings[27], -1);
        if (iVal != -1) {
            editor.putInt(strings[27], iVal);
        }

        val = obj.optString(strings[20], strings[30]);
        if (!val.equals(strings[30])) {
            editor.putString(strings[20], val);
        }

        val = obj.optString(strings[5], strings[30]);
        if (!val.equals(strings[30])) {
            editor.putString(strings[5], val);
        }

        iVal = obj.optInt(strings[15], -1);
        if (iVal != -1) {
            editor.putInt(strings[15], iVal);
        }

        // The keys at index 44 and 46 are stored here but are not applied by applyStoredSettings.
        String s1 = obj.optString(strings[44], strings[30]);
        if (!s1.equals(strings[30])) {
            editor.putString(strings[44], s1);
        }

        s1 = obj.optString(strings[46], strings[30]);
        if (!s1.equals(strings[30])) {
            editor.putString(strings[46], s1);
        }

        // Stored only after the value fully matches a pattern assembled from table entries and
        // every range inside it passes the checks below; otherwise the earlier stored value is
        // kept.
        s1 = obj.optString(strings[43], strings[30]);
        if (!s1.equals(strings[30])) {
            String s2 = strings[41];
            String regex = (new StringBuilder(strings[40])).append(s2).append(strings[45]).append(s2).append(strings[39]).append(s2).append(strings[42]).toString();
            Pattern p = Pattern.compile(regex);
            boolean isMatch = p.matcher(s1).matches();
            // A value that does not match leads to Logger.warn and is not written.
            if (!isMatch) {
                (new StringBuilder(strings[35])).append(s1).toString();
                Logger.warn();
            } else {
                // parts[1] is the piece split into ranges below, and parts[0] is written back
                // first when the result is rebuilt.
                String parts[] = s1.split("");
                s2 = parts[1];
                (new StringBuilder(strings[37])).append(s2).toString();
                Logger.debug();
                String ranges[] = s2.split("");
                // Expands each "start-end" range into the single values it covers.
                ArrayList<String> list = new ArrayList<String>();
                boolean valid = true;
                int length = ranges.length;
                int j = 0;
                while (j < length) {
                    s2 = ranges[j];
                    (new StringBuilder(strings[36])).append(s2).toString();
                    Logger.debug();
                    // Each range splits on the table separator at index 47 into a start and an
                    // end.
                    String bounds[] = s2.split(strings[47]);
                    // A missing end throws ArrayIndexOutOfBoundsException and a non-number throws
                    // NumberFormatException. Both land in the catch and mark the whole value
                    // invalid.
                    try {
                        int start = Integer.parseInt(bounds[0]);
                        int end = Integer.parseInt(bounds[1]);
                        // A range must strictly increase, so a start equal to the end, such as 5
                        // and 5, is rejected just like 7 and 3.
                        if (end <= start) {
                            valid = false;
                            (new StringBuilder(strings[35])).append(s1).toString();
                            Logger.warn();
                        } else {
                            // Both ends are included and duplicates are dropped in first-seen
                            // order; for example, 3 to 5 then 4 to 6 collects 3, 4, 5, 6.
                            int k = start;
                            while (k <= end) {
                                s2 = String.valueOf(k);
                                if (!list.contains(s2)) {
                                    list.add(s2);
                                }
                                k++;
                            }
                        }
                    } catch (Exception exception) {
                        // One bad range does not stop the loop: later ranges are still parsed, but
                        // valid stays false, so nothing is stored.
                        valid = false;
                        (new StringBuilder(strings[35])).append(s1).toString();
                        Logger.error();
                    }
                    j++;
                }

                // Only a value whose ranges all passed is rebuilt from parts[0] and the expanded
                // list, then saved in place of the raw text.
                if (valid) {
                    StringBuilder sbld = new StringBuilder();
                    sbld.append(parts[0] + "");
                    for (String s : list) {
                        sbld.append(s);
                        sbld.append("");
                    }

                    sbld.deleteCharAt(sbld.length() - 1);
                    s1 = sbld.toString();
                    editor.putString(strings[43], s1);
                    (new StringBuilder(strings[38])).append(s1).toString();
                    Logger.info();
                }
            }
        }

        // optLong follows the same rule as optInt: a missing or non-numeric value gives -1, which
        // is not stored.
        long iLongVal = obj.optLong(strings[25], -1L);
        if (iLongVal != -1L) {
            editor.putLong(strings[25], iLongVal);
        }

        // Commit must come before the apply step, because applyStoredSettings reads from the
        // preferences and not from obj.
        editor.commit();
        ConfigReader.applyStoredSettings();
    }

    /**
     * Advances a counter kept in the preferences and returns the new value. A missing counter
     * counts as 100, so the first call returns 101. After 32766 the modulo wraps the counter to 0,
     * which keeps every result between 0 and 32766 and inside short range.
     */
    public static short nextSequence(Context context) {
        SharedPreferences.Editor editor = ConfigReader.getPrefs(context).edit();
        int sequence = (prefs.getInt(strings[33], 100) + 1) % 32767;
        editor.putInt(strings[33], sequence);
        // Committed before returning, so the next call, even after a restart, continues from this
        // value.
        editor.commit();
        return (short) sequence;
    }

    /**
     * Lets other code store any key in the same file; like the long and string variants below, it
     * commits synchronously on the calling thread.
     */
    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = ConfigReader.getPrefs(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = ConfigReader.getPrefs(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = ConfigReader.getPrefs(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Opens the private preferences file named by table entry 34 on the first call and returns
     * that same instance afterwards; later contexts are ignored.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(strings[34], Context.MODE_PRIVATE);
        }
        return prefs;
    }
}

package app.push;

import java.util.ArrayList;

import org.json.JSONArray;

public final class JsonListParser {
    /** The array's entries as strings; an empty list for none. */
    public static ArrayList parseList(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}

package app.push;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

/** A message that offers an app: the networks it downloads on at once (keyList) and the app's package (text). */
public abstract class ItemConfig extends NotificationMessage {
    public ArrayList keyList = new ArrayList();
    public String text = "";
    public int displayType;
    public String detail;

    @Override
    protected boolean parseSpecific(Context context, JSONObject json) {
        keyList = JsonListParser.parseList(json.optJSONArray("keyList"));
        text = json.optString("text", "");
        detail = json.optString("detail", null);
        return true;
    }
}

package app.push;

import android.content.Context;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What every push message has: its ids, the notification it shows (title, text, icon, sound, image, style) and
 * the file it may download. Each field is read from the message's JSON under its key.
 */
public abstract class BaseAd implements Serializable {
    public String slotId;
    public String messageId;
    public String sessionId;
    public String creativeId;
    public String placement;
    public String campaignId;
    public String cacheKey;
    /** Notification title and text. */
    public String notificationTitle;
    public String notificationText;
    public String title = "";
    public String description;
    /** The checksum of the downloaded file. */
    public String checksum;
    /** Where the full message is fetched. */
    public String overrideUrl;
    /** The file to download, and where it was saved. */
    public String url;
    public String filePath;
    /** Image: its address and local path; sound: its address and local path; icon address. */
    public String imageUrl;
    public String imagePath;
    public String soundUrl;
    public String soundPath;
    public String iconUrl;
    /** Assets to fetch before showing, a JSON array of addresses. */
    public String rawJson;
    public List localUrls = new ArrayList();
    public int type;
    /** Small icon slot (0..3; -1 the app's resource), notification style, sound and vibration, template. */
    public int iconSlot;
    public int notificationStyle = 1;
    public int alertMode;
    public int templateId;
    /** At or above 0 the message goes to the app as a broadcast instead of a notification. */
    public int limit = -1;
    /** Download attempts left (-1: set from the file's size). */
    public int attemptsLeft = -1;
    public boolean required;
    public boolean sticky;
    public boolean preload;
    public boolean inline;
    public boolean interstitial;
    /** Assets fetched, image fetched. */
    public boolean assetsFetched;
    public boolean imageFetched;
    private boolean active;

    void readCommon(JSONObject json) {
        slotId = json.optString("slotId", "");
        messageId = json.optString("messageId", slotId);
        sessionId = json.optString("sessionId", null);
        creativeId = json.optString("creativeId", null);
        placement = json.optString("placement", null);
        campaignId = json.optString("campaignId", null);
        cacheKey = json.optString("cacheKey", null);
        notificationTitle = json.optString("fallbackUrl", "");
        notificationText = json.optString("template", "");
        title = json.optString("title", "");
        description = json.optString("description", "");
        checksum = json.optString("label", "");
        overrideUrl = json.optString("overrideUrl", "");
        url = json.optString("url", "");
        imageUrl = json.optString("html", "");
        soundUrl = json.optString("endpoint", "");
        iconUrl = json.optString("clickUrl", "");
        rawJson = json.optString("rawJson", "");
        iconSlot = json.optInt("slotCount", iconSlot);
        notificationStyle = json.optInt("width", notificationStyle);
        alertMode = json.optInt("pollInterval", alertMode);
        templateId = json.optInt("flags", templateId);
        limit = json.optInt("limit", limit);
        attemptsLeft = json.optInt("position", attemptsLeft);
        required = json.optBoolean("required");
        sticky = json.optBoolean("sticky");
        preload = json.optBoolean("preload");
        inline = json.optBoolean("inline");
        interstitial = json.optBoolean("interstitial");
        active = json.optBoolean("active");
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getUrl() {
        return url;
    }

    public String getChecksum() {
        return checksum;
    }

    public boolean isInline() {
        return inline;
    }

    public boolean isInterstitial() {
        return interstitial;
    }

    /** Whether its file has been downloaded. */
    public boolean isDownloaded() {
        return filePath != null && new File(filePath).isFile();
    }

    /** Fetches the message's assets (rawJson) before it shows: the message, or null when one can't be had. */
    public static BaseAd prepareAssets(Context context, BaseAd msg) {
        try {
            ArrayList assets = JsonListParser.parseList(new JSONArray(msg.rawJson));
            return NotificationMessage.cacheAssetList(assets, context, "", msg.slotId, msg.getActive()) ? msg : null;
        } catch (JSONException e) {
            return null;
        }
    }
}

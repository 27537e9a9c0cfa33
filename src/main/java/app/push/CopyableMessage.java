package app.push;

import android.content.Context;

import org.json.JSONObject;

public final class CopyableMessage extends NotificationMessage {
    public JSONObject json;
    // The id its events are reported under, its app and type as the packet gives them, and how it is delivered.
    public String target;
    public String msgId;
    public String msgType;
    public boolean ordered;
    public boolean pending;
    public boolean handled;
    public boolean delivered;

    // Whether it names where its full content is fetched, so that the SDK shows it; else it goes to the app.
    public boolean isReady() {
        return !StringUtils.isEmpty(overrideUrl);
    }

    // Copies the shared message fields into a new NoOpAction.
    public static NotificationMessage copy(CopyableMessage src) {
        NotificationMessage copy = new NoOpAction();
        copy.sessionId = src.sessionId;
        copy.creativeId = src.creativeId;
        copy.placement = src.placement;
        copy.campaignId = src.campaignId;
        copy.cacheKey = src.cacheKey;
        copy.description = src.description;
        copy.slotId = src.slotId;
        copy.checksum = src.checksum;
        copy.overrideUrl = src.overrideUrl;
        copy.setActive(src.getActive());
        return copy;
    }

    @Override
    protected final boolean parseSpecific(Context context, JSONObject json) {
        return false;
    }

    @Override
    public final void load(Context context) {
    }
}

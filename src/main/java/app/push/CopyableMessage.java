package app.push;

import android.content.Context;

import org.json.JSONObject;

public final class CopyableMessage extends NotificationMessage {
    public JSONObject json;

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
        copy.label = src.label;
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

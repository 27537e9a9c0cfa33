package app.push;

import android.content.Context;

import org.json.JSONObject;

/** A message with nothing of its own to do: the copy that names where its full content is fetched. */
public final class NoOpAction extends NotificationMessage {
    @Override
    protected boolean parseSpecific(Context context, JSONObject json) {
        return true;
    }

    @Override
    public void load(Context context) {
    }
}

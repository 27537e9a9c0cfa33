/*
 * Handles a tap on a push activity's action control by reporting event 1006 under the activity's
 * message id, cancelling that message's notification, then closing the activity.
 */
package app.push;

import android.view.View;

import cn.jpush.android.ui.PushActivity;

public final class ActionClickListener implements View.OnClickListener {
    final PushActivity activity;

    public ActionClickListener(PushActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ResponseParser.reportEvent(PushActivity.getMessageId(activity), 1006, activity);
        NotificationHelper.cancelByKey(activity, PushActivity.getMessageId(activity), 0);
        activity.finish();
    }
}

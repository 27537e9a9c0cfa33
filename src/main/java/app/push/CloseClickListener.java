/*
 * Logs and closes the given push activity on click, without reporting any event or cancelling its
 * notification.
 */
package app.push;

import android.view.View;

import cn.jpush.android.ui.PushActivity;

public final class CloseClickListener implements View.OnClickListener {
    final PushActivity activity;

    public CloseClickListener(PushActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Logger.info();
        activity.finish();
    }
}

package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.push.PushHelper;
import app.push.ResponseParser;

/** The push service's alarm (PushService.scheduleAlarm): wakes the service for its heartbeat. */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushHelper.acquireWakeLock(context);
        ResponseParser.startIfSupported(context);
    }
}

package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.push.BaseAd;
import app.push.DownloadListener;
import app.push.DownloadTask;
import app.push.KeyValueDatabase;
import app.push.Logger;
import app.push.NotificationHelper;

/**
 * Downloads the file of a push message (an app) with DownloadTask, resuming across attempts, then offers its
 * install in a notification. pendingDownloads holds the messages whose download hasn't ended.
 */
public class DownloadService extends Service {
    public static final List<BaseAd> pendingDownloads = Collections.synchronizedList(new ArrayList<BaseAd>());
    private static final Bundle savedState = new Bundle();

    /** Whether downloads wait to go on. */
    public static boolean hasPendingDownloads() {
        return !pendingDownloads.isEmpty();
    }

    /** Goes on with the waiting downloads (the network is back). */
    public static void resumeDownloads(Context context) {
        for (BaseAd ad : new ArrayList<>(pendingDownloads)) {
            context.startService(new Intent(context, DownloadService.class).putExtra("message", ad));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BaseAd found = null;
        Bundle extras = intent == null ? null : intent.getExtras();
        for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
            if (extras.get(key) instanceof BaseAd) {
                found = (BaseAd) extras.get(key);
            }
        }
        if (found == null) {
            return START_NOT_STICKY;
        }
        final BaseAd ad = found;
        if (!pendingDownloads.contains(ad)) {
            pendingDownloads.add(ad);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                new DownloadTask(DownloadService.this, ad, savedState, listener(ad), 0);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private DownloadListener listener(final BaseAd ad) {
        final Context context = getApplicationContext();
        return new DownloadListener() {
            @Override
            public void onDownloaded(String path, boolean existed) {
                pendingDownloads.remove(ad);
                ad.filePath = path;
                ad.localUrls.add(path);
                PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
                if (info != null) {
                    KeyValueDatabase.put(context, info.packageName, ad.slotId);
                }
                NotificationHelper.showNotification(context, ad, true, false);
            }

            @Override
            public void onFailed(int reason) {
                Logger.w(Logger.class.getSimpleName(), "download " + ad.getUrl() + " ended: " + reason);
            }

            @Override
            public void onProgress(long done, long total) {
                Logger.debug();
            }
        };
    }
}

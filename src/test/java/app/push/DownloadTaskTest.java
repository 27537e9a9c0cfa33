/*
 * Each test hands DownloadTask an ActionMessage queued in DownloadService.pendingDownloads. It
 * then checks the failure reasons recorded by the listener, the attempts left and whether the item
 * was dequeued. The assertions right after construction show the task finishes inside its
 * constructor. A loopback ServerSocket that returns one scripted reply drives each case. failures
 * is an instance field, and JUnit makes a new instance per test, but pendingDownloads is static
 * and shared.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.service.DownloadService;

/** DownloadTask's attempts, over org.apache.http against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> failures = new ArrayList<>();

    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onDownloaded(String path, boolean existed) {
        }

        @Override
        public void onFailed(int reason) {
            failures.add(reason);
        }

        @Override
        public void onProgress(long done, long total) {
        }
    };

    /**
     * Builds an ActionMessage for slot a1 with the given URL and attempt budget, and queues it so
     * a test can check whether the task removes it.
     */
    private BaseAd offer(String url, int attempts) {
        ActionMessage ad = new ActionMessage();
        ad.slotId = "a1";
        ad.url = url;
        ad.inline = true;
        ad.attemptsLeft = attempts;
        DownloadService.pendingDownloads.add(ad);
        return ad;
    }

    /** A plain socket answers one request with reply: the request's header lines have the table's (empty) names. */
    private BaseAd download(String reply) throws Exception {
        // Port 0 asks for any free port, which is read back below to build the URL.
        ServerSocket server = new ServerSocket(0);
        Thread answer = new Thread(() -> {
            try (Socket s = server.accept()) {
                // One read of up to 4096 bytes takes in the request before the reply is written;
                // the socket closes when the try block ends.
                s.getInputStream().read(new byte[4096]);
                s.getOutputStream().write(reply.getBytes());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        answer.start();
        BaseAd ad = offer("http://localhost:" + server.getLocalPort() + "/a.apk", 3);
        new DownloadTask(context, ad, new Bundle(), listener, 0);
        // Joined before closing, so the reply has been written and the server thread has ended.
        answer.join();
        server.close();
        return ad;
    }

    @Test
    public void givesUpAtOnceWhenNoAttemptIsLeftTheFileIsMissingOrItsLengthIsNotGiven() throws Exception {
        // With zero attempts left, the task fails with reason 2 at once and dequeues the item.
        BaseAd spent = offer("http://localhost:1/a.apk", 0);
        new DownloadTask(context, spent, new Bundle(), listener, 0);
        assertEquals(List.of(2), failures);
        assertFalse(DownloadService.pendingDownloads.contains(spent));

        BaseAd missing = download("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n");
        assertEquals(List.of(2, 3), failures);
        // The 404 costs one attempt, taking the count from 3 to 2, and fails with reason 3 without
        // a retry.
        assertEquals(2, missing.attemptsLeft);
        assertFalse(DownloadService.pendingDownloads.contains(missing));

        // A chunked reply carries no Content-Length, which ends with reason 2.
        BaseAd chunked = download("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3\r\napk\r\n0\r\n\r\n");
        assertEquals(List.of(2, 3, 2), failures);
        assertFalse(DownloadService.pendingDownloads.contains(chunked));
    }

    @Test
    public void retriesAfterAPauseWhileAttemptsAreLeft() throws Exception {
        // Binding a socket and then closing it yields a port where connections are refused.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        BaseAd ad = offer("http://localhost:" + port + "/a.apk", 2);
        long start = System.currentTimeMillis();
        new DownloadTask(context, ad, new Bundle(), listener, 0);
        // With two attempts, the first refusal drops attemptsLeft to 1 and triggers a pause, and
        // the second drops it to 0. Only then is reason 2 reported, once, and the whole run takes
        // at least 6 seconds.
        assertTrue(System.currentTimeMillis() - start >= 6000);
        assertEquals(List.of(2), failures);
        assertEquals(0, ad.attemptsLeft);
    }

    @Test
    public void allowsMoreAttemptsForLargerFiles() throws Exception {
        // estimateAttempts is private and static, so it is reached by reflection and invoked with
        // a null receiver; 1 MiB, 30 MiB and 200 MiB give 11, 33 and 55 attempts.
        Method estimate = DownloadTask.class.getDeclaredMethod("estimateAttempts", long.class);
        estimate.setAccessible(true);
        assertEquals(11, estimate.invoke(null, 1024L * 1024));
        assertEquals(33, estimate.invoke(null, 30L * 1024 * 1024));
        assertEquals(55, estimate.invoke(null, 200L * 1024 * 1024));
    }
}

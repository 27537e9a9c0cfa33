package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.push.BaseAd;
import app.push.ConfigReader;
import app.push.ResponseParser;

/**
 * The push jobs through PushService against the push server stand-in (stubs/servers/PushServer.java), run as a
 * process on free ports. The service is built without onCreate, which stops at its settings keys (empty: a string
 * and an int are stored under one key); the server address lookup counts as fresh (it asks for the telephony
 * service by an empty name), and the process's first-connect count as stored (it lands on the empty key that the
 * stop flag is read from).
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private Process server;
    private int port;
    private int http;
    private PushService service;

    private void startServer(int pushPort) throws Exception {
        log.clear();
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dhttp=" + http,
                "stubs/servers/PushServer.java", String.valueOf(pushPort)).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String first = out.readLine();// PushServer on port P, http on ports [H]
        port = Integer.parseInt(first.replaceAll("\\D*(\\d+),.*", "$1"));
        http = Integer.parseInt(first.replaceAll(".*\\[(\\d+)\\]", "$1"));
        new Thread(() -> {
            try {
                out.lines().forEach(log::add);
            } catch (UncheckedIOException e) {
                // the stand-in stopped
            }
        }).start();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** The stand-in's first log line that starts so. */
    private String await(String start) throws Exception {
        waitFor(() -> log.stream().anyMatch(line -> line.startsWith(start)));
        return log.stream().filter(line -> line.startsWith(start)).findFirst().get();
    }

    private void type(String line) throws Exception {
        server.getOutputStream().write((line + "\n").getBytes("UTF-8"));
        server.getOutputStream().flush();
    }

    /** ServiceHandler's heartbeat with no connection starts one: it registers and gets the stand-in's id. */
    private void connect() throws Exception {
        PushService.sendHeartbeat(service, true);
        await("<- 1 RegPush");
        waitFor(() -> service.registerId == 1);
    }

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(ConfigReader.class, "prefs", null);
        startServer(0);
        PushService.setConnectPort(port);
        PushService.setFailCount(1);
        ResponseParser.setSourceType(http);
        service = Robolectric.buildService(PushService.class).get();
        ReflectionHelpers.setField(service, "lastUpdateTime", System.currentTimeMillis());
    }

    @After
    public void tearDown() throws Exception {
        service.onDestroy();
        server.destroy();
        server.waitFor();
        ReflectionHelpers.setStaticField(ConfigReader.class, "prefs", null);
        ReflectionHelpers.setStaticField(PushService.class, "appKey", "");
        PushService.setConnectPort(3000);
        PushService.pollIntervalSec = 300;
        ResponseParser.setSourceType(9002);
    }

    @Test
    public void registersHeartbeatsAndReportsToTheStatsServer() throws Exception {
        connect();
        PushService.sendHeartbeat(service, true);
        assertTrue(await("<- 2 HbJPush").endsWith(" [1]"));
        // the report a heartbeat sends at most hourly: its kind header; type and body come from the (empty) table
        await("http " + http + " POST / 2 bytes 0005");
    }

    @Test
    public void aStopJustAfterRegisteringEndsTheConnectionForGood() throws Exception {
        connect();
        service.onDestroy();
        await("<- 8 Stop");
        ((Thread) ReflectionHelpers.getField(service, "connectThread")).join(5000);
        assertFalse(((Handler) ReflectionHelpers.getField(service, "handler")).hasMessages(1005));
    }

    @Test
    public void registersAgainAfterTheBackOffWhenTheStandInRestarts() throws Exception {
        connect();
        server.destroy();
        server.waitFor();
        startServer(port);
        Handler handler = ReflectionHelpers.getField(service, "handler");
        waitFor(() -> handler.hasMessages(1005));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        Thread.sleep(500);
        assertFalse(log.stream().anyMatch(line -> line.startsWith("connection from")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await("<- 1 RegPush");
    }

    @Test
    public void handsTheStandInsMessageSettingsAndReplyToTheApp() throws Exception {
        connect();
        type("msg 0 com.hj.cet6 news {\"slotId\":\"m1\"}");
        assertTrue(await("<- 4 MsgResponse").contains("[0, 1, 0, "));
        waitFor(() -> shadowOf(app).getBroadcastIntents().size() == 1);
        assertEquals("news", shadowOf(app).getBroadcastIntents().get(0).getAction());

        type("msg 3 - - {\"\":4}");
        waitFor(() -> PushService.pollIntervalSec == 240);

        type("reply 11 0 5 com.hj.cet6 key1");
        waitFor(() -> shadowOf(app).getBroadcastIntents().size() == 2);
        assertTrue(shadowOf(app).getBroadcastIntents().get(1).hasCategory("com.hj.cet6"));
    }

    @Test
    public void aRegisterIntentSendsItsRequestOnTheConnection() throws Exception {
        connect();
        ReflectionHelpers.setField(service, "isServiceReady", true);// as onCreate would leave it
        // the intent ResponseParser.restartService builds: its action and extra names are the table's (empty)
        service.onStartCommand(new Intent("").putExtra("", "com.hj.cet6"), 0, 1);
        assertTrue(await("<- 16 GetRegIdV2").endsWith(" [1, com.hj.cet6, com.hj.cet6]"));
    }

    @Test
    public void fetchesTheContentAMessageNamesAndStartsTheDownloadOfAnAppOffer() throws Exception {
        File dir = new File("target/push");
        dir.mkdirs();
        Files.write(new File(dir, "a1.json").toPath(), ("{\"type\":3,\"slotId\":\"a1\",\"inline\":true,\"text\":\"com.example.game\","
                + "\"keyList\":[\"mobile\",\"wifi\"],\"url\":\"http://127.0.0.1:" + http + "/target/push/game.apk\"}").getBytes());
        connect();
        type("msg 0 com.hj.cet6 offer {\"slotId\":\"a1\",\"overrideUrl\":\"http://127.0.0.1:" + http + "/target/push/a1.json\"}");
        await("http " + http + " GET /target/push/a1.json -> ");
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertTrue(((BaseAd) download.getSerializableExtra("")).getUrl().endsWith("/game.apk"));
    }
}

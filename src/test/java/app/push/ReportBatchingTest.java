package app.push;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Batched reports go to the upload server, which this test runs on this machine (empty host). */
@RunWith(RobolectricTestRunner.class)
public class ReportBatchingTest {

    @Test
    public void sendsABatchEachTimeItPassesThreeKilobytesAndTheRestAtTheEnd() throws Exception {
        final List<byte[]> posts = Collections.synchronizedList(new ArrayList<byte[]>());
        HttpServer server = HttpServer.create(new InetSocketAddress(0), 0);
        server.createContext("/", exchange -> {
            posts.add(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        ResponseParser.setSourceId(server.getAddress().getPort());
        ResponseParser.sequenceId = 7;
        JSONArray items = new JSONArray();
        for (int i = 0; i < 40; i++) {
            items.put(new JSONObject().put("app", String.format("%0200d", i)));
        }
        ResponseParser.reportInBatches(RuntimeEnvironment.getApplication(), "user", 0, items, null);
        long end = System.currentTimeMillis() + 5000;
        while (posts.size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        server.stop(0);
        ResponseParser.sequenceId = 0;
        assertEquals(3, posts.size());
        List<Integer> sizes = new ArrayList<>();
        for (byte[] post : posts) {
            assertEquals(0, post[0]);
            assertEquals(4, post[1]);
            // the batch object's keys are the table's, all empty: the items are what remains under ""
            sizes.add(new JSONObject(new String(post, 2, post.length - 2, "UTF-8")).getJSONArray("").length());
        }
        Collections.sort(sizes);
        assertEquals(Arrays.asList(10, 15, 15), sizes);
    }
}

package com.gardenia.androidabk.abkAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The OpenABK network thread, as a session's long polling uses it. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkerThreadTest {

    /** Responses that come faster than the main thread handles them each reach it as they came. */
    @Test
    public void eachLongPollResponseReachesTheMainThreadAsItCame() throws Exception {
        AtomicInteger served = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/abk/events/server_event", exchange -> {
            byte[] body = String.valueOf(served.incrementAndGet()).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        List<String> handled = new ArrayList<>();
        NetWorkerThread worker = new NetWorkerThread(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handled.add(((AbkRequest) msg.obj).getStringResponse());
            }
        });
        worker.start();
        AbkRequest poll = new AbkRequest("127.0.0.1:" + server.getAddress().getPort() + "/abk/events/server_event").setLongPolling(true);
        Message message = new Message();
        message.obj = poll;
        worker.postRequest(message);
        // the main thread is busy meanwhile; once the fourth is asked for, three responses are posted
        while (served.get() < 4) {
            Thread.sleep(10);
        }
        poll.setLongPolling(false);
        shadowOf(Looper.getMainLooper()).idle();
        worker.quit();
        server.stop(0);
        assertEquals(Arrays.asList("1", "2", "3"), handled.subList(0, 3));
    }
}

/*
 * Binds an HttpServer to a free loopback port and answers each path from the bodies map with 200,
 * or with 404, queuing each request's headers in arrival order. Tests fill bodies, point a player
 * at url() and take headers with nextRequest; awaitOnMain pumps the Robolectric main looper while
 * waiting on the player. close() stops the server at once.
 */
package com.lordavel.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** A test HTTP server on loopback: serves the bodies put under a path, 404 for others, and keeps each request's headers. */
class LocalServer implements AutoCloseable {
    final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    final BlockingQueue<Headers> requests = new LinkedBlockingQueue<>();
    private final HttpServer server;

    LocalServer() throws IOException {
        // Port 0 lets the system pick any free port; url() reads the real one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Headers are queued before the response is sent, so nextRequest returns even if the
            // client drops the connection.
            requests.add(exchange.getRequestHeaders());
            byte[] body = bodies.get(exchange.getRequestURI().getPath());
            // Length -1 sends a 404 with no body; otherwise the exact body length is announced.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
    }

    String url(String path) { return "http://127.0.0.1:" + server.getAddress().getPort() + path; }

    Headers nextRequest() throws InterruptedException {
        // Waits up to 10 seconds because the request comes from a player thread.
        Headers headers = requests.poll(10, TimeUnit.SECONDS);
        if (headers == null) throw new AssertionError("no request reached the server");
        return headers;
    }

    /** Runs the main looper until the condition holds, for up to 10 seconds. */
    static void awaitOnMain(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the 10-second limit; each round idles the main looper so posted
        // tasks run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    @Override
    public void close() { server.stop(0); }
}

package com.dradenix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in plumbing, shared by the server stand-ins of stubs/server: the one HTTP server on
 * 127.0.0.1:80, where stubs/hosts points every host that the code names. Each stand-in serves its
 * hosts; a request goes to the stand-in of its Host header (404 for a host that nobody serves).
 * The server runs while any host is served.
 */
public final class StubHttpServer {

    private static final Map<String, HttpHandler> HANDLERS = new ConcurrentHashMap<>();
    private static HttpServer server;

    private StubHttpServer() {
    }

    public static synchronized void serve(HttpHandler handler, String... hosts) throws IOException {
        for (String host : hosts) {
            HANDLERS.put(host, handler);
        }
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
            server.createContext("/", exchange -> {
                String host = exchange.getRequestHeaders().getFirst("Host");
                HttpHandler target = host == null ? null : HANDLERS.get(host.replaceFirst(":\\d+$", ""));
                if (target == null) {
                    answer(exchange, 404, new byte[0]);
                } else {
                    target.handle(exchange);
                }
            });
            server.start();
        }
    }

    public static synchronized void stop(String... hosts) {
        for (String host : hosts) {
            HANDLERS.remove(host);
        }
        if (HANDLERS.isEmpty() && server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

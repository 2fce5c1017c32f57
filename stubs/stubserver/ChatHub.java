/*
 * Stand-in for the backend's SignalR chat hub "ChatHub", part of the stub server (StubServer): the
 * SignalR 2 wire protocol as com.github.signalr4j (client protocol 1.3) speaks it with the
 * server-sent events transport under /signalr/: negotiate, connect and reconnect (an event stream
 * opened with "initialized" and kept alive more often than KeepAliveTimeout), send (a hub
 * invocation, answered with its callback id), abort, start. The hub's methods are
 * StubServer.hubCall; events go to every connection whose Login named the user.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Keeps one Conn per negotiated token and answers each /signalr/ request by op, while stream holds
 * an event-stream response open and writes what StubServer queues through send. After every poll a
 * stream loop checks the Conn's marker, and once a reconnect has replaced it, the loop re-queues
 * what it polled and ends.
 */
final class ChatHub {

    private static final long KEEP_ALIVE_MS = 5000;

    static final class Conn {
        final String id;
        final BlockingQueue<String> out = new LinkedBlockingQueue<>();
        final AtomicInteger cursor = new AtomicInteger();
        volatile String userId;
        volatile Object stream;

        Conn(String id) {
            this.id = id;
        }
    }

    private final StubServer server;
    private final Map<String, Conn> conns = new ConcurrentHashMap<>();

    ChatHub(StubServer server) {
        this.server = server;
    }

    void handle(HttpExchange ex, String op, Map<String, String> query) throws IOException {
        Conn c = conns.get(query.getOrDefault("connectionToken", ""));
        if (op.equals("negotiate")) {
            c = new Conn(UUID.randomUUID().toString());
            conns.put(c.id, c);
            // ConnectionToken is the bare ConnectionId here, whereas a SignalR 2 server issues a
            // protected token that differs from it.
            reply(ex, 200, StubServer.obj("Url", "/signalr", "ConnectionToken", c.id, "ConnectionId", c.id, "KeepAliveTimeout", 20.0,
                    "DisconnectTimeout", 30.0, "TryWebSockets", false, "ProtocolVersion", "1.3"));
        } else if (c == null) {
            reply(ex, 404, StubServer.obj("error", "Unknown connection."));
        } else if (op.equals("connect") || op.equals("reconnect")) {
            stream(ex, c);
        } else if (op.equals("send")) {
            JsonObject call = JsonParser.parseString(StubServer.form(new String(ex.getRequestBody().readAllBytes(), UTF_8)).get("data")).getAsJsonObject();
            String error;
            try {
                error = !"chathub".equalsIgnoreCase(call.get("H").getAsString()) ? "'" + call.get("H").getAsString() + "' Hub could not be resolved."
                        : server.hubCall(c, call.get("M").getAsString(), call.getAsJsonArray("A"));
            } catch (RuntimeException e) {
                // The exception's own text goes to the client, whereas a SignalR 2 server sends a
                // generic error text unless detailed errors are enabled.
                error = String.valueOf(e);
            }
            JsonObject result = StubServer.obj("I", call.get("I").getAsString());
            if (error != null) {
                result.addProperty("E", error);
            }
            reply(ex, 200, result);
        } else if (op.equals("abort")) {
            conns.remove(c.id);
            c.stream = null;
            c.out.offer("{}");
            reply(ex, 200, new JsonObject());
        } else if (op.equals("start")) {
            reply(ex, 200, StubServer.obj("Response", "started"));
        } else {
            reply(ex, 404, StubServer.obj("error", "Unknown request."));
        }
    }

    // One stream per connection: a reconnect takes over, and a frame the old loop took goes back.
    private void stream(HttpExchange ex, Conn c) throws IOException {
        Object me = new Object();
        c.stream = me;
        ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        ex.sendResponseHeaders(200, 0);
        OutputStream os = ex.getResponseBody();
        try {
            frame(os, "initialized");
            while (true) {
                String data = c.out.poll(KEEP_ALIVE_MS, TimeUnit.MILLISECONDS);
                if (c.stream != me) {
                    if (data != null) {
                        c.out.offer(data);
                    }
                    break;
                }
                frame(os, data == null ? "{}" : data);
            }
        } catch (IOException | InterruptedException e) {
            if (c.stream == me) {
                c.stream = null;
            }
        }
    }

    private static void frame(OutputStream os, String data) throws IOException {
        os.write(("data: " + data + "\n\n").getBytes(UTF_8));
        os.flush();
    }

    void send(String userId, String event, JsonElement arg) {
        for (Conn c : conns.values()) {
            if (userId.equals(c.userId)) {
                send(c, event, arg);
            }
        }
    }

    void send(Conn c, String event, JsonElement arg) {
        JsonArray args = new JsonArray();
        args.add(arg);
        JsonArray messages = new JsonArray();
        messages.add(StubServer.obj("H", "ChatHub", "M", event, "A", args));
        c.out.offer(StubServer.obj("C", String.valueOf(c.cursor.incrementAndGet()), "M", messages).toString());
    }

    boolean online(String userId) {
        return !connectionOf(userId).isEmpty();
    }

    /** The id of a streaming connection of the user, or "". */
    String connectionOf(String userId) {
        for (Conn c : conns.values()) {
            if (userId.equals(c.userId) && c.stream != null) {
                return c.id;
            }
        }
        return "";
    }

    private static void reply(HttpExchange ex, int status, JsonElement body) throws IOException {
        StubServer.send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(UTF_8));
    }
}

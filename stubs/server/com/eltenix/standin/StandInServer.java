// Stand-in for the SDK's backend server, which can't be had here: a small HTTP server on this
// machine serving the seven paths BackendClient calls. Start it with
//   java stubs/server/com/eltenix/standin/StandInServer.java PORT DATA_FOLDER
// and point the SDK at it with -Deltenix.backend.url=http://127.0.0.1:PORT. Each app is a folder DATA_FOLDER/<appId>:
// reports are appended to reports.jsonl there, config.json, experiments.json, offer.json and
// messaging.json are served as they are, and ids.json keeps the ids given to each device.
// Receipt verification is a billing service: it always answers "not valid".
package com.eltenix.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    private static final Pattern DEVICE_ID = Pattern.compile("\"deviceId\"\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern LAST_ID = Pattern.compile("\"eltenixId\"\\s*:\\s*(\\d+)");

    private final HttpServer server;
    private final Path data;

    public StandInServer(int port, Path data) throws IOException {
        this.data = data.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v2/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getQuery();
        String appId = query != null && query.startsWith("appId=") ? query.substring(6) : "";
        Path app = data.resolve(appId).normalize();
        if (appId.isEmpty() || !app.startsWith(data) || !Files.isDirectory(app)) {
            answer(exchange, 404, "{\"error\":\"unknown app\"}");
            return;
        }
        switch (exchange.getRequestURI().getPath()) {
            case "/v2/analytics/report":
                Files.writeString(app.resolve("reports.jsonl"), body.replace('\n', ' ') + "\n", StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                answer(exchange, 200, "{}");
                break;
            case "/v2/analytics/config":
                answer(exchange, 200, file(app, "config.json", "{}"));
                break;
            case "/v2/analytics/identification":
                identify(exchange, app, body);
                break;
            case "/v2/remoteconfig/experiments":
                answer(exchange, 200, file(app, "experiments.json", "{\"version\":0,\"experiments\":[]}"));
                break;
            case "/v2/remoteconfig/offer":
                answer(exchange, 200, file(app, "offer.json", "{\"items\":[]}"));
                break;
            case "/v2/messaging/config":
                answer(exchange, 200, file(app, "messaging.json", "{\"pushCategories\":{\"version\":0,\"categories\":[]}}"));
                break;
            case "/v2/verify/payment":
                answer(exchange, 200, "{\"status\":1,\"verificationResult\":\"not valid\"}");
                break;
            default:
                answer(exchange, 404, "{\"error\":\"unknown path\"}");
        }
    }

    /** A device keeps the ids it was given; a new one gets the next; a body without a device id can't be identified. */
    private void identify(HttpExchange exchange, Path app, String body) throws IOException {
        Matcher device = DEVICE_ID.matcher(body);
        if (!device.find()) {
            answer(exchange, 422, "{\"error\":\"no deviceId\"}");
            return;
        }
        Path idsFile = app.resolve("ids.json");
        String ids = file(app, "ids.json", "");
        String key = "\"" + device.group(1) + "\":";
        int at = ids.indexOf(key);
        if (at >= 0) {
            answer(exchange, 200, ids.substring(at + key.length(), ids.indexOf('}', at) + 1));
            return;
        }
        long next = 1;
        Matcher last = LAST_ID.matcher(ids);
        while (last.find()) next = Math.max(next, Long.parseLong(last.group(1)) + 1);
        String entry = "{\"eltenixId\":" + next + ",\"crossPlatformEltenixId\":" + next + ",\"eltenixIdTimestamp\":" + System.currentTimeMillis() + "}";
        Files.writeString(idsFile, ids + key + entry + "\n", StandardCharsets.UTF_8);
        answer(exchange, 200, entry);
    }

    private static String file(Path app, String name, String absent) throws IOException {
        Path path = app.resolve(name);
        return Files.exists(path) ? Files.readString(path, StandardCharsets.UTF_8) : absent;
    }

    private static void answer(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Stand-in backend on http://127.0.0.1:" + server.port() + ", data in " + args[1]);
    }
}

package com.meldatro.checkin.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the app's check-in server, which can't be had here. It answers the app's three
 * POSTs (config, attendee_list, scan_code) and serves the splash image, working from
 * stubs/checkin-data.json; check-ins are kept in memory for the server's lifetime.
 */
public class CheckInServer {

    private static final String DIR = "stubs";

    private final HttpServer mServer;
    private final JsonObject mApps;

    /**
     * Serves at the port of baseUrl (the app's base_url_live) on this machine.
     */
    public CheckInServer(String baseUrl) throws IOException {
        mApps = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DIR, "checkin-data.json")), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("apps");
        mServer = HttpServer.create(new InetSocketAddress("localhost", URI.create(baseUrl).getPort()), 0);
        mServer.createContext("/config", exchange -> reply(exchange, config(request(exchange), exchange)));
        mServer.createContext("/attendee_list", exchange -> reply(exchange, attendeeList(request(exchange))));
        mServer.createContext("/scan_code", exchange -> reply(exchange, scanCode(request(exchange))));
        mServer.createContext("/splash.png", exchange -> send(exchange, "image/png", Files.readAllBytes(Paths.get(DIR, "splash.png"))));
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private JsonObject config(JsonObject request, HttpExchange exchange) {
        JsonObject event = event(request);
        if (event == null || !event.has("config")) {
            return status("failure", "Unknown app or event");
        }
        JsonObject config = event.getAsJsonObject("config").deepCopy();
        JsonObject splashScreen = config.getAsJsonObject("splashScreen");
        // The image lies on this server, at the address the app reached it by.
        splashScreen.addProperty("imageUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + splashScreen.get("imageUrl").getAsString());
        JsonObject appConfig = new JsonObject();
        appConfig.addProperty("status", "active");
        appConfig.add("appId", request.get("appId"));
        appConfig.add("eventId", request.get("eventId"));
        appConfig.add("createdOn", event.get("createdOn"));
        appConfig.add("config", config);
        JsonObject reply = status("success", null);
        reply.add("appConfig", appConfig);
        return reply;
    }

    private JsonObject attendeeList(JsonObject request) {
        JsonObject event = event(request);
        if (event == null) {
            return status("failure", "Unknown app or event");
        }
        JsonArray checkedIn = new JsonArray();
        for (JsonElement attendee : event.getAsJsonArray("attendees")) {
            if ("checkedIn".equals(attendee.getAsJsonObject().get("status").getAsString())) {
                JsonObject entry = attendee.getAsJsonObject().deepCopy();
                entry.add("appId", request.get("appId"));
                entry.add("eventId", request.get("eventId"));
                checkedIn.add(entry);
            }
        }
        JsonObject reply = status("success", null);
        reply.add("attendeeList", checkedIn);
        return reply;
    }

    private JsonObject scanCode(JsonObject request) {
        JsonObject event = event(request);
        if (event == null) {
            return status("failure", "Unknown app or event");
        }
        String code = request.get("code").getAsString();
        for (JsonElement element : event.getAsJsonArray("attendees")) {
            JsonObject attendee = element.getAsJsonObject();
            if (!code.equals(attendee.get("barcodeNo").getAsString())) {
                continue;
            }
            String name = attendee.get("name").getAsString();
            if ("checkedIn".equals(attendee.get("status").getAsString())) {
                return status("duplicate", name + " already checked in at " + attendee.get("venueName").getAsString()
                        + " on " + attendee.get("createdOn").getAsString());
            }
            attendee.addProperty("status", "checkedIn");
            attendee.add("venueId", request.get("venueId"));
            attendee.add("venueName", request.get("venueName"));
            attendee.addProperty("createdOn", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return status("success", name + " checked in at " + request.get("venueName").getAsString());
        }
        return status("invalid", "No attendee with code " + code);
    }

    private JsonObject event(JsonObject request) {
        JsonObject app = mApps.getAsJsonObject(request.get("appId").getAsString());
        return app == null ? null : app.getAsJsonObject("events").getAsJsonObject(request.get("eventId").getAsString());
    }

    private static JsonObject status(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        if (message != null) {
            reply.addProperty("message", message);
        }
        return reply;
    }

    private static JsonObject request(HttpExchange exchange) {
        JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        System.out.println("stand-in server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + request);
        return request;
    }

    private static void reply(HttpExchange exchange, JsonObject reply) throws IOException {
        send(exchange, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        System.out.println("stand-in server: " + exchange.getRequestURI() + " -> " + contentType + ", " + body.length + " bytes");
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

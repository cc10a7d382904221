/*
 * Stand-in for the servers that cannot be had: the strategy config server that
 * com.dorbetor.sdk.loader.StrategyLoader posts to, and the priority and stats server of the
 * native-ad SDK (com.sdk.priority.SdkPriorityLoader, com.sdk.stats.StatsReporter).
 * A JDK HttpServer on 127.0.0.1 that answers from a JSON file (config.json beside this file):
 * - POST /config with the form of com.dorbetor.sdk.params.RequestParams gets
 *   {"success":true,"status":200,"body":{"service_<id>":...}} with each of the file's "services"
 *   whose id is in "xd" (the comma-joined fun ids); no appkey gets status 400.
 * - POST /priority with "placement_id" gets {"priorities":[...]}, the file's "priorities" entry for
 *   that placement (empty when it has none).
 * - POST /stats records the form's "event" (see getEvents()).
 * pointAppAtThis() sets the system properties "dorbetor.strategy.url" and "sdk.server.url" that
 * the app reads. The server stops itself after its lifetime.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ConfigServer {

    public static final File DEFAULT_FILE = new File("stubs/stubserver/config.json");

    private final HttpServer server;
    private final File file;
    private final Timer stopTimer = new Timer("ConfigServer-stop", true);
    private final Map<String, Integer> requestCounts = new HashMap<String, Integer>();
    private final List<String> events = new ArrayList<String>();

    private ConfigServer(File file) throws IOException {
        this.file = file;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                count("/config");
                if (!"POST".equals(exchange.getRequestMethod())) {
                    send(exchange, 405, "");
                    return;
                }
                try {
                    send(exchange, 200, answerConfig(readForm(exchange)).toString());
                } catch (Exception e) {
                    send(exchange, 500, String.valueOf(e));
                }
            }
        });
        server.createContext("/priority", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                count("/priority");
                try {
                    JSONObject all = readFile().optJSONObject("priorities");
                    JSONArray list = all == null ? null : all.optJSONArray(String.valueOf(readForm(exchange).get("placement_id")));
                    JSONObject answer = new JSONObject();
                    answer.put("priorities", list == null ? new JSONArray() : list);
                    send(exchange, 200, answer.toString());
                } catch (Exception e) {
                    send(exchange, 500, String.valueOf(e));
                }
            }
        });
        server.createContext("/stats", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                count("/stats");
                String event = readForm(exchange).get("event");
                synchronized (ConfigServer.this) {
                    events.add(event);
                }
                send(exchange, 200, "{\"success\":true}");
            }
        });
    }

    /**
     * Starts on a free port of 127.0.0.1; it stops itself after lifetimeMillis.
     */
    public static ConfigServer start(File file, long lifetimeMillis) throws IOException {
        final ConfigServer s = new ConfigServer(file);
        s.server.start();
        s.stopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                s.stop();
            }
        }, lifetimeMillis);
        return s;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void pointAppAtThis() {
        System.setProperty("dorbetor.strategy.url", url("/config"));
        System.setProperty("sdk.server.url", url(""));
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }

    public synchronized int getRequestCount(String path) {
        Integer n = requestCounts.get(path);
        return n == null ? 0 : n;
    }

    public void stop() {
        stopTimer.cancel();
        server.stop(0);
    }

    private synchronized void count(String path) {
        requestCounts.put(path, getRequestCount(path) + 1);
    }

    private JSONObject answerConfig(Map<String, String> form) throws Exception {
        JSONObject answer = new JSONObject();
        String appkey = form.get("appkey");
        if (appkey == null || appkey.length() == 0 || "null".equals(appkey)) {
            answer.put("success", false);
            answer.put("status", 400);
            return answer;
        }
        JSONObject services = readFile().optJSONObject("services");
        JSONObject body = new JSONObject();
        String xd = form.get("xd");
        if (services != null && xd != null) {
            for (String id : xd.split(",")) {
                JSONObject service = services.optJSONObject(id.trim());
                if (service != null) {
                    body.put("service_" + id.trim(), service);
                }
            }
        }
        answer.put("success", true);
        answer.put("status", 200);
        answer.put("body", body);
        return answer;
    }

    private JSONObject readFile() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        String text = new String(out.toByteArray(), "UTF-8");
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }
}

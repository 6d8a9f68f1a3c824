// Backend replacement (stands in for the delivery firm's server, which cannot be had), built on okhttp's
// MockWebServer. It serves the app's form POSTs under .../Api/api/ (rules in Store), the image upload
// client/phone/upload, the downloads client/phone/download?filename= and client/phone/img/<name>, and the
// WebSocket ws/webservice/{socket_id}. The app reaches it through the JVM proxy setting
// (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so requests arrive in absolute form.
//
// Start, from the project root: mvn -q test-compile exec:java     (port 8091; in a test: BackendServer.start(0))
// Seed logins from resources/seed.json (identity_number / password):
//   manager   王建国 (position "1", full time)  110101198001010011 / 123456
//   full time 李师傅 (type "1")                 320501198502020022 / 123456
//   part time 张小兵 (type "2")                 320502199003030033 / 123456
//   part time 赵新人 (type "2", not reviewed)   320503199504040044 / 123456
// Back office (never called by the app): POST .../Api/api/Office_add_order (driver_id + order fields) and
// .../Api/api/Office_cancel_order (issuie_id); also addOrder/cancelOrder below. SMS codes are printed here.
package com.valnoza.backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class BackendServer {
    private static final Logger MOCK_LOG = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer server = new MockWebServer();
    private final Store store = new Store();
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private final Map<String, List<String>> socketTexts = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger uploadCount = new AtomicInteger();

    public static void main(String[] args) throws InterruptedException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        System.out.println("Backend replacement listening on 127.0.0.1:" + backend.getPort()
                + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + backend.getPort() + ")");
        Thread.currentThread().join();
    }

    /** Starts on 127.0.0.1 at {@code port} (0 = a free port). */
    public static BackendServer start(int port) {
        MOCK_LOG.setLevel(Level.WARNING);
        BackendServer backend = new BackendServer();
        backend.store.pusher = backend::push;
        backend.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return backend.dispatch(request);
            }
        });
        try {
            backend.server.start(InetAddress.getByName("127.0.0.1"), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return backend;
    }

    public int getPort() {
        return server.getPort();
    }

    public void stop() {
        for (WebSocket ws : sockets.values()) ws.close(1001, "server stopped");
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- back-office hooks (for tests) ----

    /** Adds a waiting order (status 1) for the driver and pushes it to the driver's socket; returns its issuie_id. */
    public long addOrder(String driverId, Map<String, String> orderFields) {
        return store.addOrder(driverId, orderFields);
    }

    /** Removes the order and pushes the cancellation (side "server", status "2") to its driver. */
    public void cancelOrder(long issuieId) {
        store.cancelOrder(issuieId);
    }

    /** The last SMS code sent to this phone number, or null. */
    public String getSmsCode(String mobile) {
        return store.smsCode(mobile);
    }

    /** The order's status 1..5, or -1 when there is no such order. */
    public int getOrderStatus(long issuieId) {
        Store.Order o = store.find(issuieId);
        return o == null ? -1 : o.status;
    }

    /** The id of the driver who holds the order, or null. */
    public String getOrderDriver(long issuieId) {
        Store.Order o = store.find(issuieId);
        return o == null ? null : o.driver_id;
    }

    /** True while a WebSocket is open for this socket_id. */
    public boolean hasSocket(String socketId) {
        return sockets.containsKey(socketId);
    }

    /** The texts the app has sent on this socket_id ("ping"). */
    public List<String> getSocketTexts(String socketId) {
        return socketTexts.getOrDefault(socketId, java.util.Collections.emptyList());
    }

    /** A field the server keeps for the order ("place_reason", "receipt_img", "address_list", ...) as JSON, or null. */
    public String getOrderField(long issuieId, String field) {
        Store.Order o = store.find(issuieId);
        return o == null ? null : String.valueOf(new com.google.gson.Gson().toJsonTree(o).getAsJsonObject().get(field));
    }

    /** The bytes stored for an uploaded file name, or null. */
    public byte[] getUpload(String name) {
        return uploads.get(name);
    }

    /** The waiting hand-over that holds the order (from, to, change_car, address, orders) as JSON, or null. */
    public String getHandOver(long issuieId) {
        Store.HandOver h = store.handOverOf(issuieId);
        return h == null ? null : new com.google.gson.Gson().toJson(h);
    }

    /** The car licence the driver now holds ("" for none). */
    public String getDriverCar(String driverId) {
        return store.car(driverId);
    }

    /** Back office: starts a hand-over of the orders ("1004,1005") from one driver to another, change_car "1" or "2". */
    public void startHandOver(String fromDriver, String toDriver, String issuieIds, String changeCar) {
        store.startHandOver(fromDriver, toDriver, issuieIds, changeCar);
    }

    // ---- HTTP ----

    private MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        // MockWebServer keeps every request for takeRequest(); drop them so a long run does not grow.
        while (server.takeRequest(0, TimeUnit.SECONDS) != null) {
            // discard
        }
        String[] line = request.getRequestLine().split(" ");
        String target = line.length > 1 ? line[1] : "/";
        HttpUrl url = HttpUrl.parse(target.startsWith("/") ? "http://localhost" + target : target);
        if (url == null) return new MockResponse().setResponseCode(400);
        String path = url.encodedPath();
        List<String> segments = url.pathSegments();
        String last = segments.get(segments.size() - 1);
        if (path.startsWith("/ws/webservice/")) return webSocket(last);
        if (path.equals("/client/phone/upload")) return upload(request);
        if (path.equals("/client/phone/download")) return image(url.queryParameter("filename"));
        if (path.startsWith("/client/phone/img/")) return image(last);
        int api = path.indexOf("/Api/api/");
        if (api >= 0) {
            String name = path.substring(api + "/Api/api/".length());
            JsonObject answer = store.call(name, form(request.getBody().readUtf8()));
            log(name + " -> re " + answer.get("re").getAsString()
                    + ("1".equals(answer.get("re").getAsString()) ? "" : " " + answer.get("info").getAsString()));
            return json(answer.toString());
        }
        log("404 " + target);
        return new MockResponse().setResponseCode(404);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return fields;
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    /** Multipart upload: the part named "file" is kept in memory under a new name. */
    private MockResponse upload(RecordedRequest request) {
        String type = String.valueOf(request.getHeader("Content-Type"));
        int at = type.indexOf("boundary=");
        byte[] body = request.getBody().readByteArray();
        if (at >= 0) {
            byte[] delimiter = ("--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length + 2;
                int next = indexOf(body, delimiter, start);
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headersEnd < 0 || headersEnd > next) break;
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                if (headers.contains("name=\"file\"")) {
                    String original = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                    int dot = original.lastIndexOf('.');
                    String name = "upload_" + System.currentTimeMillis() + "_" + uploadCount.incrementAndGet()
                            + (dot >= 0 && !original.equals(headers) ? original.substring(dot) : ".jpg");
                    uploads.put(name, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
                    log("upload " + original + " stored as " + name);
                    return json("{\"code\":\"200\",\"data\":\"" + name + "\"}");
                }
                pos = next;
            }
        }
        return json("{\"code\":\"0\",\"data\":\"没有上传文件\"}");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** A stored upload, or a small generated PNG for an image name of the seed. */
    private MockResponse image(String name) {
        byte[] bytes = name == null ? null : uploads.get(name);
        if (bytes == null && name != null && store.isSeedImage(name)) bytes = png(name);
        if (bytes == null) return new MockResponse().setResponseCode(404);
        boolean isPng = bytes.length > 4 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        return new MockResponse().setHeader("Content-Type", isPng ? "image/png" : "image/jpeg")
                .setBody(new Buffer().write(bytes));
    }

    /** A 64x64 PNG of one colour taken from the name. */
    private static byte[] png(String name) {
        int size = 64, rgb = name.hashCode() | 0x404040;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    // ---- WebSocket ----

    private MockResponse webSocket(String socketId) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                sockets.put(socketId, ws);
                ws.send("connect suc.");
                log("socket " + socketId + " open");
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                socketTexts.computeIfAbsent(socketId, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(text);
                log("socket " + socketId + " says " + text);
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                sockets.remove(socketId, ws);
                ws.close(1000, null);
                log("socket " + socketId + " closed");
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                sockets.remove(socketId, ws);
                log("socket " + socketId + " failed: " + t);
            }
        });
    }

    /** Back office: sends a text to the driver's open socket (dropped when none is open). */
    public void push(String socketId, String text) {
        WebSocket ws = sockets.get(socketId);
        log("push to " + socketId + (ws == null ? " (not connected, dropped): " : ": ") + text);
        if (ws != null) ws.send(text);
    }

    private static void log(String text) {
        System.out.println("[backend] " + text);
    }
}

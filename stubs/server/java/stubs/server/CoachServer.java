/*
 * Stands in for the coach app's backend, which cannot be had: a small working replacement on 127.0.0.1 for the /v2
 * API, the old Backend/webservice API, the object-storage token and uploads, the media files, the update file and the
 * agreement page, keeping real state seeded from stubs/server/seed.json, with an operator API (not used by the app)
 * to pass, reject or ban an audit, set the server clock's skew and publish a version.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The backend replacement. Run it with {@code main [port [seed.json]]}, or in process with {@link #start(int)};
 * point the app at it with {@link #applySettings()} or the -D settings that main prints.
 */
public final class CoachServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path seed;
    private volatile Api api;
    private final Path objects;
    /** Storage tokens issued in this JVM; like the cloud's, they outlive a restart of the server. */
    private static final Set<String> ossTokens = ConcurrentHashMap.newKeySet();

    private CoachServer(int port, Path seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.seed = seed;
        reset();
        objects = Files.createTempDirectory("coach-oss");
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "coach-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the port (0: any free one) with stubs/server/seed.json. */
    public static CoachServer start(int port) throws IOException {
        return start(port, "stubs/server/seed.json");
    }

    public static CoachServer start(int port, String seedPath) throws IOException {
        return new CoachServer(port, Paths.get(seedPath));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    /**
     * Sets the five settings the app reads (coach.api, coach.server, coach.oss.token, coach.oss.endpoint, coach.image)
     * to this server; coach.image is where it serves the objects uploaded under image/ to the app's bucket.
     */
    public void applySettings() {
        System.setProperty("coach.api", base());
        System.setProperty("coach.server", base());
        System.setProperty("coach.oss.token", base() + "/v2/get_aliyun_oss_token?token=123");
        System.setProperty("coach.oss.endpoint", base());
        System.setProperty("coach.image", base() + "/aircoach-test/image/");
    }

    /** Forgets all changes: the state is the seed's again. */
    public void reset() throws IOException {
        api = new Api(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8), base());
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- operator actions (also served under /operator/)

    /** Passes (gives a coach id, status normal), rejects (review = reason) or bans the coach; false when no such coach or action. */
    public boolean audit(String mobile, String action, String reason) {
        synchronized (api) {
            return api.audit(mobile, action, reason) != null;
        }
    }

    /** The server clock = real clock + skew seconds; a skew makes the app's token wrong until it learns the offset. */
    public void setSkew(long seconds) {
        synchronized (api) {
            api.skew = seconds;
        }
    }

    /** The latest version record; url null = this server's /files/coach-ID.apk, file null = a small generated file. */
    public void publishVersion(int id, boolean force, String url, String remark, String ver, String file) {
        synchronized (api) {
            api.publish(id, force, url, remark, ver, file);
        }
    }

    /** The last code sent by text message to the mobile, or null. */
    public String lastCode(String mobile) {
        synchronized (api) {
            return api.lastCode(mobile);
        }
    }

    /** An object uploaded to storage, or null. */
    public byte[] object(String bucket, String key) throws IOException {
        Path f = objectPath("/" + bucket + "/" + key);
        return f != null && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equals(method)) {
                form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            }
            if (path.equals("/v2/get_aliyun_oss_token")) {
                json(ex, ossToken());
            } else if (path.startsWith("/v2/") || path.startsWith("/Backend/")) {
                JsonObject answer;
                synchronized (api) {
                    try {
                        answer = api.call(path, p);
                    } catch (RuntimeException e) {
                        answer = Api.err("bad request");
                    }
                }
                if (answer == null) {
                    send(ex, 404, "application/json; charset=UTF-8", bytes(GSON.toJson(Api.err("not found"))));
                } else {
                    json(ex, answer);
                }
            } else if (path.startsWith("/operator/")) {
                json(ex, operator(path.substring(10), p));
            } else if (path.equals("/webview/agreement/coach")) {
                send(ex, 200, "text/html; charset=UTF-8", bytes("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<title>教练服务协议</title></head><body><h3>教练服务协议</h3><p>教练应如实填写资料，"
                        + "按计划指导学员训练，保护学员隐私。平台按周结算活跃学员奖励。</p></body></html>"));
            } else if (path.matches("/media/\\d+\\.mp4")) {
                range(ex, "video/mp4", mp4(path));
            } else if (path.startsWith("/files/")) {
                String file;
                synchronized (api) {
                    file = api.versionFile();
                }
                range(ex, "application/vnd.android.package-archive",
                        file != null ? Files.readAllBytes(Paths.get(file)) : apk(path.substring(7)));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
            } else if ("PUT".equals(method)) {
                putObject(ex, path);
            } else {
                Path f = objectPath(path);
                if (f != null && Files.isRegularFile(f)) {
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(f));
                } else {
                    send(ex, 404, "text/plain", bytes("not found"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", bytes(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private JsonObject operator(String name, Map<String, String> p) {
        switch (name) {
            case "audit": {
                JsonObject d;
                synchronized (api) {
                    d = api.audit(p.get("mobile"), p.get("action"), p.get("reason"));
                }
                return d == null ? Api.err("no such coach or action") : Api.ok(d);
            }
            case "clock":
                setSkew(Long.parseLong(p.get("skew")));
                return Api.ok(p.get("skew"));
            case "version":
                publishVersion(Integer.parseInt(p.get("id")), Boolean.parseBoolean(p.get("force")), p.get("url"),
                        p.get("remark"), p.get("ver"), p.get("file"));
                return Api.ok("published");
            case "sms": {
                String code = lastCode(p.get("mobile"));
                return code == null ? Api.err("no code") : Api.ok(code);
            }
            default:
                return Api.err("unknown operator call");
        }
    }

    private JsonObject ossToken() {
        String token = UUID.randomUUID().toString();
        ossTokens.add(token);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject o = new JsonObject();
        o.addProperty("StatusCode", 200);
        o.addProperty("AccessKeyId", "STS.local-coach");
        o.addProperty("AccessKeySecret", "local-secret");
        o.addProperty("SecurityToken", token);
        o.addProperty("Expiration", f.format(new Date(System.currentTimeMillis() + 3600_000L)));
        return o;
    }

    /** A put-object request of the storage SDK, path style: /BUCKET/KEY. */
    private void putObject(HttpExchange ex, String path) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        Path f = objectPath(path);
        if (!ossTokens.contains(String.valueOf(ex.getRequestHeaders().getFirst("x-oss-security-token"))) || f == null) {
            send(ex, 403, "application/xml", bytes("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error>"
                    + "<Code>InvalidSecurityToken</Code><Message>The security token is not one issued.</Message>"
                    + "<RequestId>local</RequestId><HostId>127.0.0.1</HostId></Error>"));
            return;
        }
        Files.createDirectories(f.getParent());
        Files.write(f, body);
        ex.getResponseHeaders().set("ETag", "\"" + Api.md5Bytes(body).toUpperCase() + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        send(ex, 200, "application/xml", new byte[0]);
    }

    private Path objectPath(String path) {
        Path f = objects.resolve(path.substring(1)).normalize();
        return f.startsWith(objects) && path.indexOf('/', 1) > 0 ? f : null;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void json(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", bytes(GSON.toJson(o)));
    }

    /** Sends the bytes, or from the start of a "Range: bytes=N-" request on (206), as a resumed download asks. */
    private static void range(HttpExchange ex, String type, byte[] data) throws IOException {
        String r = ex.getRequestHeaders().getFirst("Range");
        if (r != null && r.matches("bytes=\\d+-")) {
            int from = Integer.parseInt(r.substring(6, r.length() - 1));
            if (from < data.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
                byte[] rest = new byte[data.length - from];
                System.arraycopy(data, from, rest, 0, rest.length);
                send(ex, 206, type, rest);
                return;
            }
        }
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** A tiny MP4 container (ftyp and free boxes) named after the media id. */
    private static byte[] mp4(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        byte[] note = bytes(path);
        out.write(ftyp, 0, ftyp.length);
        out.write(new byte[] {0, 0, 0, (byte) (8 + note.length), 'f', 'r', 'e', 'e'}, 0, 8);
        out.write(note, 0, note.length);
        return out.toByteArray();
    }

    /** A small zip standing in for an update package when no file was published with the version. */
    private static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(bytes("Update package " + name + " of the coach app (stand-in).\n"));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** A 64x64 picture of one colour, chosen by the name, for the seed's pictures. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        CoachServer s = start(port, args.length > 1 ? args[1] : "stubs/server/seed.json");
        System.out.println("coach server on " + s.base() + " (objects in " + s.objects + ")");
        System.out.println("app settings: -Dcoach.api=" + s.base() + " -Dcoach.server=" + s.base()
                + " -Dcoach.oss.token=" + s.base() + "/v2/get_aliyun_oss_token?token=123 -Dcoach.oss.endpoint=" + s.base()
                + " -Dcoach.image=" + s.base() + "/aircoach-test/image/");
        System.out.println("operator: POST /operator/audit (mobile, action=pass|reject|ban, reason), POST /operator/clock (skew),"
                + " POST /operator/version (id, force, url, remark, ver, file), GET /operator/sms?mobile=");
    }
}

// Stands in for the app's API server (AppConfig.serverUrl): a small working replacement on the JDK's
// com.sun.net.httpserver, with its state in memory, seeded from stubs/apiserver/seed.json.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Run: java -cp CLASSES:GSON apiserver.ApiServer
 * It listens on localhost at the port of the system property "easypatient.server" (the setting
 * AppConfig.serverUrl is read from, default http://localhost:8086) and reads its seed data from
 * the system property "apiserver.seed" (default stubs/apiserver/seed.json, relative to the working
 * directory). Each SMS code it "sends" is written to stdout, as is every request it answers.
 * Tests: ApiServer.start(0), then url()/port(), lastSmsCode(phone), stop().
 */
public class ApiServer {
    private final HttpServer server;
    private final ExecutorService executor;
    private final Api api;

    private ApiServer(HttpServer server, ExecutorService executor, Api api) {
        this.server = server;
        this.executor = executor;
        this.api = api;
    }

    public static void main(String[] args) throws IOException {
        URI uri = URI.create(System.getProperty("easypatient.server", "http://localhost:8086"));
        ApiServer s = start(uri.getPort() == -1 ? 80 : uri.getPort());
        System.out.println("[api] 服务已启动：" + s.url());
    }

    /** Starts a server on localhost; port 0 takes a free port. */
    public static ApiServer start(int port) throws IOException {
        Path seed = Paths.get(System.getProperty("apiserver.seed", "stubs/apiserver/seed.json"));
        Path uploads = Files.createTempDirectory("apiserver-upload");
        Api api = new Api(Data.load(seed), uploads);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        ApiServer s = new ApiServer(server, executor, api);
        server.createContext("/", s::handle);
        server.start();
        System.out.println("[api] 数据：" + seed.toAbsolutePath() + "，上传目录：" + uploads);
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the "easypatient.server" property that points the app here. */
    public String url() {
        return "http://localhost:" + port();
    }

    /** The last SMS code sent to this phone, or null. */
    public String lastSmsCode(String phone) {
        return api.lastSmsCode(phone);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        Api.Result r;
        try {
            r = api.dispatch(parse(ex));
        } catch (Exception e) {
            e.printStackTrace();
            String body = "{\"code\":50000,\"desc\":\"服务器内部错误\",\"content\":null}";
            r = new Api.Result(500, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.contentType);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
        ex.close();
    }

    /** Query string, then a form-urlencoded or multipart body, and the access_token header. */
    private static Api.Call parse(HttpExchange ex) throws IOException {
        Api.Call c = new Api.Call();
        c.method = ex.getRequestMethod().toUpperCase();
        c.path = ex.getRequestURI().getPath();
        c.host = ex.getRequestHeaders().getFirst("Host");
        if (c.host == null) {
            c.host = "localhost:" + ex.getLocalAddress().getPort();
        }
        c.token = ex.getRequestHeaders().getFirst("access_token");
        parseForm(ex.getRequestURI().getRawQuery(), c.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1), c);
            }
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), c.params);
        }
        return c;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    private static void parseMultipart(byte[] body, String boundary, Api.Call c) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + blank.length, Math.max(headerEnd + blank.length, next - 2));
            Matcher name = PART_NAME.matcher(headers);
            Matcher filename = PART_FILENAME.matcher(headers);
            if (name.find()) {
                if (filename.find()) {
                    c.files.put(name.group(1), new Api.Upload(filename.group(1), content));
                } else {
                    c.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

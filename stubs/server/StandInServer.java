/*
 * Stand-in for the app's backend (its servers can't be had): a small HTTP server on 127.0.0.1:80 that serves
 * data files by host and path, keeps what the app posts, and records every request so a run can read it back.
 * stubs/server/hosts maps every host the code names to 127.0.0.1 (-Djdk.net.hosts.file), so no URL in the code changes.
 * Lookup for http://HOST/a/b?QUERY with method M (lowercase), first that exists, each with "" then ".json":
 *   DATA/HOST/a/b@QUERY.M, DATA/HOST/a/b@QUERY, DATA/HOST/a/b.M, DATA/HOST/a/b
 * then a body posted earlier to the same host and path. A POST or PUT with no data file answers {"code":200,"path":"/a/b"}.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One request as the server saw it. */
    public static class Request {
        public final String method, host, path, query;
        public final byte[] body;

        Request(String method, String host, String path, String query, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return method + " http://" + host + path + (query == null ? "" : "?" + query);
        }
    }

    private static HttpServer server;
    private static volatile File data = new File("stubs/server/data");
    private static final List<Request> requests = new ArrayList<>();
    private static final Map<String, byte[]> posted = new ConcurrentHashMap<>();

    /** Starts the server once (port 80 on 127.0.0.1) and serves the given data folder from now on. */
    public static synchronized void start(File dataFolder) throws IOException {
        data = dataFolder;
        reset();
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Forgets the recorded requests and the posted bodies. */
    public static synchronized void reset() {
        requests.clear();
        posted.clear();
    }

    /** The requests received so far, oldest first. */
    public static synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toLowerCase();
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "localhost";
        host = host.replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        byte[] body = readAll(ex.getRequestBody());
        synchronized (StandInServer.class) {
            requests.add(new Request(method.toUpperCase(), host, path, query, body));
        }
        File file = find(host, path, query, method);
        byte[] answer;
        int code = 200;
        if (file != null) {
            answer = Files.readAllBytes(file.toPath());
        } else if (method.equals("post") || method.equals("put")) {
            posted.put(host + path, body);
            answer = ("{\"code\":200,\"path\":\"" + path + "\"}").getBytes(StandardCharsets.UTF_8);
        } else if (posted.containsKey(host + path)) {
            answer = posted.get(host + path);
        } else {
            code = 404;
            answer = "not found".getBytes(StandardCharsets.UTF_8);
        }
        String type = file != null && !file.getName().endsWith(".json") && file.getName().contains(".")
                ? "application/octet-stream" : "application/json;charset=utf-8";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    private static File find(String host, String path, String query, String method) {
        String base = host + path.replaceAll("/+$", "");
        List<String> names = new ArrayList<>();
        if (query != null && !query.isEmpty()) {
            names.add(base + "@" + query + "." + method);
            names.add(base + "@" + query);
        }
        names.add(base + "." + method);
        names.add(base);
        for (String name : names) {
            for (String ext : new String[]{"", ".json"}) {
                File f = new File(data, name + ext);
                if (f.isFile()) return f;
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}

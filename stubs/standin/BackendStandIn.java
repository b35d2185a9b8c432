// Stand-in for the app's own backend servers (they are not rebuilt): a plain HTTP server on this machine.
// It answers each request from a folder of JSON replies that whoever runs it provides: the request's path
// names the file (/api/user/login -> <replies>/api/user/login.json). Where no reply is given it answers a
// plain success, {"code":0}. Each request it gets (method, path, query, body) is written as one line to a log.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class BackendStandIn {
    public static final String PLAIN_SUCCESS = "{\"code\":0}";

    private final Path replies;
    private final Path log;
    private final HttpServer server;

    /** Listens on 127.0.0.1 at the given port (0: any free port). */
    public BackendStandIn(int port, Path replies, Path log) throws IOException {
        this.replies = replies;
        this.log = log;
        if (log.getParent() != null) Files.createDirectories(log.getParent());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
    }

    public BackendStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's server setting takes, e.g. http://127.0.0.1:8090/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        // the reply is read before the request is logged: once a request shows in the log, its answer is fixed
        byte[] out = reply(path);
        synchronized (this) {
            try (Writer w = Files.newBufferedWriter(log, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
                w.write(ex.getRequestMethod() + " " + path + " " + (query == null ? "" : URLDecoder.decode(query, "UTF-8"))
                        + " " + body.replace('\n', ' ') + "\n");
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The reply file that the path names (its bytes as they are: an image too), or the plain success. */
    byte[] reply(String path) throws IOException {
        String name = path.replaceAll("^/+|/+$", "");
        if (!name.isEmpty() && !name.contains("..")) {
            Path file = replies.resolve(name.endsWith(".json") ? name : name + ".json");
            if (Files.isRegularFile(file)) return Files.readAllBytes(file);
        }
        return PLAIN_SUCCESS.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    /** java stubs/standin/BackendStandIn.java [port] [replies folder] [log file] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path replies = Paths.get(args.length > 1 ? args[1] : "standin/replies");
        Path log = Paths.get(args.length > 2 ? args[2] : "target/standin/requests.log");
        BackendStandIn s = new BackendStandIn(port, replies, log).start();
        System.out.println("backend stand-in at " + s.baseUrl() + ", replies from " + replies.toAbsolutePath()
                + ", requests logged to " + log.toAbsolutePath());
    }
}

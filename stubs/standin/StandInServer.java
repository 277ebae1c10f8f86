/*
 * Stand-in for the servers the SDKs talk to and that can't be had here: the ad server, the
 * billing SDK's update and transaction-log servers and the downloader's download server.
 * A plain HTTP server on loopback (a free port) that answers each path with what the test or
 * example gave it, and keeps every request it got, body included.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

    /** One request as it came in. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final byte[] body;

        Request(String method, String path, String query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static class Answer {
        final int status;
        final byte[] body;

        Answer(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final Map<String, Answer> answers = new ConcurrentHashMap<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    public StandInServer() throws IOException {
        this(0);
    }

    /** On the given port, 0 for a free one. */
    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, http://127.0.0.1:port */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /**
     * Answers requests for path with status and body. A key "path?text" answers only requests
     * for path whose query holds text, before a plain "path" key.
     */
    public void serve(String path, int status, byte[] body) {
        answers.put(path, new Answer(status, body));
    }

    public void serve(String path, byte[] body) {
        serve(path, 200, body);
    }

    public void serve(String path, String body) {
        serve(path, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    /** The requests made for path, oldest first. */
    public List<Request> requestsFor(String path) {
        List<Request> found = new CopyOnWriteArrayList<>();
        for (Request r : requests) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    /** A zip of the given entries: name, content, name, content, ... */
    public static byte[] zip(Object... nameAndContent) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < nameAndContent.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) nameAndContent[i]));
                Object content = nameAndContent[i + 1];
                zip.write(content instanceof byte[] ? (byte[]) content : content.toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(new Request(exchange.getRequestMethod(), path, query, body.toByteArray()));

        Answer answer = null;
        for (Map.Entry<String, Answer> entry : answers.entrySet()) {
            int mark = entry.getKey().indexOf('?');
            if (mark > 0 && entry.getKey().substring(0, mark).equals(path) && query != null
                    && query.contains(entry.getKey().substring(mark + 1))) {
                answer = entry.getValue();
            }
        }
        if (answer == null) {
            answer = answers.get(path);
        }
        if (answer == null) {
            answer = new Answer(404, ("no " + path).getBytes(StandardCharsets.UTF_8));
        }
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }
}

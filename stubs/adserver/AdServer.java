// Stand-in for the SDK's ad server: serves the ad lists a test or run puts into it and takes the
// SDK's reports, on 127.0.0.1.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers each path with what was put for it (200 with an empty body when nothing was), records
 * every request, and answers "/redirect?to=URL" with a 302 to URL.
 */
public class AdServer {

    /**
     * One request as the server got it.
     */
    public static class Request {
        public final String method, path, query, body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query == null ? "" : query;
            this.body = body;
        }
    }

    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /**
     * Starts on a free port and returns the base url, e.g. http://127.0.0.1:PORT.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * What the server answers on path from now on.
     */
    public void answer(String path, int status, String body) {
        statuses.put(path, status);
        bodies.put(path, body);
    }

    /**
     * The requests made to path so far.
     */
    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.equals(path)) found.add(request);
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        in.transferTo(body);
        requests.add(new Request(exchange.getRequestMethod(), path, query, body.toString("UTF-8")));

        if (path.equals("/redirect") && query != null && query.startsWith("to=")) {
            exchange.getResponseHeaders().set("Location", URLDecoder.decode(query.substring(3), "UTF-8"));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        byte[] answer = bodies.getOrDefault(path, "").getBytes("UTF-8");
        exchange.sendResponseHeaders(statuses.getOrDefault(path, 200), answer.length == 0 ? -1 : answer.length);
        if (answer.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
        }
        exchange.close();
    }
}

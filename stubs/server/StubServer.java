import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Replacement, on this machine, for the app's servers; it listens on loopback only.
 * Run: java stubs/server/StubServer.java [data folder] [http port]
 * (defaults stubs/data and 8090, the ports of the app's settings).
 * HTTP: GET /apps answers the "more apps" list, stubs/data/apps.json.
 */
public class StubServer implements HttpHandler {
    private final Path data;

    StubServer(Path data) {
        this.data = data;
    }

    public static void main(String[] args) throws Exception {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/data");
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8090;
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        http.createContext("/", new StubServer(data));
        http.start();
        System.out.println("Stub server on http://localhost:" + httpPort + "/");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/apps")) {
                send(exchange, 200, Files.readAllBytes(data.resolve("apps.json")), "application/json");
            } else {
                send(exchange, 404, "not found".getBytes("UTF-8"), "text/plain");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes("UTF-8"), "text/plain");
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

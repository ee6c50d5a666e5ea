import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement, on this machine, for the app's servers; it listens on loopback only.
 * Run: java stubs/server/StubServer.java [data folder] [http port] [chat port]
 * (defaults stubs/data, 8090 and 8091, the ports of the app's settings).
 * HTTP: GET /apps answers the "more apps" list, stubs/data/apps.json.
 * The movie catalogue, from catalogue.tsv and videos.tsv, answers {"movies":[{id,name,image,server,status}]}:
 * GET /showbox/movies?type=T and /showbox/tvshows?type=T, where T is updated (newest update first),
 * popular (most views first), new (newest year first), rating (highest first) or 3d (the 3D ones);
 * /showbox/search?key=K (K in the name); /showbox/channel?id=C. GET /showbox/videos?id=M answers
 * {"videos":[{title,url}]}. Posters are served under /images/.
 * The chat: POST /chat/upload takes the multipart fields messageid and post_image, stores the image
 * and answers {"messageid":..,"filename":..}; GET /chat/images/NAME serves it. The chat port relays
 * lines between two clients of the same topic (a client without a topic pairs with any), one event
 * and its payload per line. From a client: "join [topic]", "message {json with id}", "typing",
 * "ack ID" and "next". To a client: "paired", "message {json}", "typing", "left" when the partner
 * left, and "status {messageid, type}": "sent" once a message is relayed, "delivery" once the
 * partner acknowledged it.
 */
public class StubServer implements HttpHandler {
    private static final int UPDATED = 6;
    private static final Map<String, Integer> SORT_COLUMNS = new HashMap<String, Integer>();

    static {
        SORT_COLUMNS.put("updated", UPDATED);
        SORT_COLUMNS.put("popular", 7);
        SORT_COLUMNS.put("new", 8);
        SORT_COLUMNS.put("rating", 9);
        SORT_COLUMNS.put("3d", UPDATED);
    }

    private static final Pattern MESSAGE_ID = Pattern.compile("\"id\":\"?(\\d+)");

    private final Path data;
    private final Path uploads;
    private final List<Client> waiting = new ArrayList<Client>();

    StubServer(Path data) throws IOException {
        this.data = data;
        this.uploads = Files.createTempDirectory("chat-uploads");
    }

    public static void main(String[] args) throws Exception {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/data");
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8090;
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        int chatPort = args.length > 2 ? Integer.parseInt(args[2]) : 8091;
        final StubServer server = new StubServer(data);
        http.createContext("/", server);
        http.start();
        ServerSocket chat = new ServerSocket(chatPort, 50, InetAddress.getLoopbackAddress());
        System.out.println("Stub server on http://localhost:" + httpPort + "/ and chat port " + chatPort);
        while (true) {
            final Socket socket = chat.accept();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    server.chat(socket);
                }
            }).start();
        }
    }

    /** A chat client: its topic, its partner and the partner it left last. */
    private static class Client {
        PrintWriter out;
        String topic;
        Client partner;
        Client previous;
    }

    private void chat(Socket socket) {
        Client client = new Client();
        try {
            client.out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                String event = line.split(" ", 2)[0];
                String payload = line.substring(event.length()).trim();
                synchronized (this) {
                    Client partner = client.partner;
                    if (event.equals("join")) {
                        client.topic = payload.isEmpty() ? null : payload;
                        pair(client);
                    } else if (event.equals("next")) {
                        unpair(client);
                        pair(client);
                    } else if (partner != null && event.equals("message")) {
                        partner.out.println(line);
                        Matcher id = MESSAGE_ID.matcher(payload);
                        if (id.find()) {
                            client.out.println("status {\"messageid\":" + id.group(1) + ",\"type\":\"sent\"}");
                        }
                    } else if (partner != null && event.equals("typing")) {
                        partner.out.println("typing");
                    } else if (partner != null && event.equals("ack")) {
                        partner.out.println("status {\"messageid\":" + payload + ",\"type\":\"delivery\"}");
                    }
                }
            }
        } catch (IOException e) {
            System.out.println("chat client: " + e);
        }
        synchronized (this) {
            unpair(client);
            waiting.remove(client);
        }
    }

    /** Pairs the client with a waiting one of the same topic, other than the one it left; else it waits. */
    private void pair(Client client) {
        for (Client other : waiting) {
            boolean topics = client.topic == null || other.topic == null || client.topic.equals(other.topic);
            if (topics && other != client.previous) {
                waiting.remove(other);
                client.partner = other;
                other.partner = client;
                client.out.println("paired");
                other.out.println("paired");
                return;
            }
        }
        waiting.add(client);
    }

    /** Ends the client's pair: the partner hears that it left and waits for another. */
    private void unpair(Client client) {
        Client partner = client.partner;
        if (partner != null) {
            client.previous = partner;
            client.partner = null;
            partner.partner = null;
            partner.out.println("left");
            pair(partner);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/apps")) {
                send(exchange, 200, Files.readAllBytes(data.resolve("apps.json")), "application/json");
            } else if (path.startsWith("/showbox/")) {
                String answer = catalogue(path.substring("/showbox/".length()), query(exchange),
                        "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/");
                send(exchange, answer == null ? 404 : 200, (answer == null ? "not found" : answer).getBytes("UTF-8"),
                        "application/json");
            } else if (path.equals("/chat/upload")) {
                send(exchange, 200, upload(exchange).getBytes("UTF-8"), "application/json");
            } else if (path.startsWith("/chat/images/")) {
                send(exchange, 200, Files.readAllBytes(file(uploads, path)), "image/jpeg");
            } else if (path.startsWith("/images/")) {
                send(exchange, 200, Files.readAllBytes(file(data.resolve("images"), path)), "image/png");
            } else {
                send(exchange, 404, "not found".getBytes("UTF-8"), "text/plain");
            }
        } catch (IOException | RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes("UTF-8"), "text/plain");
        }
    }

    /** The catalogue's answer for a path and its query, or null for an unknown path or type. */
    private String catalogue(String path, Map<String, String> query, String imageBase) throws IOException {
        if (path.equals("videos")) {
            StringBuilder videos = new StringBuilder();
            for (String[] video : rows("videos.tsv")) {
                if (video[0].equals(query.get("id"))) {
                    videos.append(videos.length() == 0 ? "" : ",").append("{\"title\":").append(quote(video[1]))
                            .append(",\"url\":").append(quote(video[2])).append("}");
                }
            }
            return "{\"videos\":[" + videos + "]}";
        }
        boolean list = path.equals("movies") || path.equals("tvshows");
        if (list ? !SORT_COLUMNS.containsKey(query.get("type")) : !path.equals("search") && !path.equals("channel")) {
            return null;
        }
        List<String[]> movies = new ArrayList<String[]>();
        for (String[] movie : rows("catalogue.tsv")) {
            if (matches(path, query, movie)) {
                movies.add(movie);
            }
        }
        if (list) {
            final int column = SORT_COLUMNS.get(query.get("type"));
            Collections.sort(movies, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    // Newest or largest first; the update column holds ISO dates.
                    return column == UPDATED ? b[column].compareTo(a[column])
                            : Double.compare(Double.parseDouble(b[column]), Double.parseDouble(a[column]));
                }
            });
        }
        StringBuilder answer = new StringBuilder();
        for (String[] movie : movies) {
            answer.append(answer.length() == 0 ? "" : ",").append("{\"id\":").append(quote(movie[1]))
                    .append(",\"name\":").append(quote(movie[2])).append(",\"image\":").append(quote(imageBase + movie[3]))
                    .append(",\"server\":").append(quote(movie[4])).append(",\"status\":").append(quote(movie[5])).append("}");
        }
        return "{\"movies\":[" + answer + "]}";
    }

    /** Stores the multipart upload's post_image and answers its messageid and stored file name. */
    private String upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        // ISO-8859-1 keeps every byte as one char, so the image's bytes survive the split.
        String body = new String(readAll(exchange), "ISO-8859-1");
        String messageId = null;
        byte[] image = null;
        for (String part : body.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String content = part.substring(headerEnd + 4, part.length() - 2);
            if (part.substring(0, headerEnd).contains("name=\"messageid\"")) {
                messageId = content;
            } else if (part.substring(0, headerEnd).contains("name=\"post_image\"")) {
                image = content.getBytes("ISO-8859-1");
            }
        }
        if (messageId == null || image == null) {
            throw new IllegalArgumentException("messageid and post_image are needed");
        }
        String fileName = "image_" + messageId + "_" + System.nanoTime() + ".jpg";
        Files.write(uploads.resolve(fileName), image);
        return "{\"messageid\":" + Long.parseLong(messageId) + ",\"filename\":" + quote(fileName) + "}";
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** Whether a catalogue row belongs to the answer of the path. */
    private static boolean matches(String path, Map<String, String> query, String[] movie) {
        if (path.equals("search")) {
            return movie[2].toLowerCase().contains(String.valueOf(query.get("key")).toLowerCase());
        }
        if (path.equals("channel")) {
            return movie[11].equals(query.get("id"));
        }
        return movie[0].equals(path.equals("tvshows") ? "tvshow" : "movie")
                && (!"3d".equals(query.get("type")) || movie[10].equals("yes"));
    }

    /** The tab-separated rows of a data file, without its comment lines. */
    private List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(data.resolve(name))) {
            if (!line.startsWith("#") && !line.isEmpty()) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            query.put(pair.substring(0, Math.max(equals, 0)), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return query;
    }

    /** A file of the folder named by the path's last part, which may not leave the folder. */
    private static Path file(Path folder, String path) {
        return folder.resolve(Paths.get(path).getFileName().toString());
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

/*
 * Stand-in for the cross-promotion ad server that AdStage calls (sdk-backend.example), which
 * can't be had here. A JDK HTTP server: it answers the ad list from ads.json beside it, serves the
 * images in img/, answers the install and push-id reports with success, takes the tracking URLs,
 * and logs every request. Point the game at it with -Dhttp.proxyHost and -Dhttp.proxyPort.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {

    /**
     * Each request as "METHOD path?query body".
     */
    public final List<String> requests = new CopyOnWriteArrayList<String>();

    private final File data;

    private final HttpServer server;

    public AdServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String request = exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                + (body.isEmpty() ? "" : " " + body);
        requests.add(request);
        System.out.println("AdServer: " + request);

        byte[] answer;
        if (path.equals("/Ads2/index.php")) {
            answer = Files.readAllBytes(new File(data, "ads.json").toPath());
        } else if (path.startsWith("/Ads2/img/")) {
            File image = new File(data, "img/" + new File(path).getName());
            if (!image.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            answer = Files.readAllBytes(image.toPath());
        } else if (path.equals("/Ads2/update.php") || path.equals("/User/update.php")) {
            answer = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
        } else {
            answer = "ok".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /**
     * Arguments: the port (8080) and the data folder (stubs/adserver).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/adserver");
        new AdServer(port, data);
        System.out.println("AdServer: listening on 127.0.0.1:" + port + ", data in " + data);
    }
}

package lbsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the company's location server, which can't be had here: an HTTP server on a
 * loopback port that takes the batches LocationUpService posts ({"positions": [...], ...}) at any
 * path, keeps and prints each position, and answers 200, or 400 to a body it can't parse.
 * Run (README): mvn -q compile exec:java -Dexec.mainClass=lbsserver.LbsServer -Dexec.args=PORT
 */
public class LbsServer implements HttpHandler {

    private final HttpServer server;
    private final List<JsonObject> positions = new ArrayList<>();

    public LbsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The positions received so far, oldest first. */
    public synchronized List<JsonObject> getPositions() {
        return new ArrayList<>(positions);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 400;
        try {
            JsonArray batch = JsonParser.parseString(read(exchange.getRequestBody()))
                    .getAsJsonObject().getAsJsonArray("positions");
            List<JsonObject> received = new ArrayList<>();
            for (JsonElement position : batch) {
                received.add(position.getAsJsonObject());
            }
            synchronized (this) {
                positions.addAll(received);
            }
            for (JsonObject position : received) {
                System.out.println(exchange.getRequestURI().getPath() + " " + position);
            }
            status = 200;
        } catch (RuntimeException e) {
            System.out.println(exchange.getRequestURI().getPath() + " bad batch: " + e.getMessage());
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        LbsServer server = new LbsServer(Integer.parseInt(args[0]));
        System.out.println("location server stand-in on http://127.0.0.1:" + server.getPort() + "/");
    }
}

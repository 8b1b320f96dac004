/*
 * Stand-in for the game's server (the Azure mobile service and the file host behind the game;
 * not rebuilt). It holds no game logic: it answers from a data folder, which is the input of a run.
 *   POST /api/<name>  -> <dataDir>/api/<name>.json
 *   GET /tables/<T>   -> <dataDir>/tables/<T>.json
 *   GET /<path>       -> <dataDir>/<path> (images, in-house ad assets, tracking pings)
 * 404 when no file is there. Every request's method, path, query and body is printed.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class GameServer {

    private final HttpServer mServer;
    private final Path mDataDir;
    private final PrintStream mLog;

    public GameServer(int port, Path dataDir, PrintStream log) throws IOException {
        mDataDir = dataDir;
        mLog = log;
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/", this::handle);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        mLog.println("server " + method + " " + path
                + (exchange.getRequestURI().getQuery() != null ? " ?" + exchange.getRequestURI().getQuery() : "")
                + (body.isEmpty() ? "" : " " + body));

        boolean json = path.startsWith("/api/") || path.startsWith("/tables/");
        Path target = mDataDir.resolve(path.substring(1) + (json ? ".json" : ""));
        byte[] answer;
        int status;
        if (("POST".equals(method) == path.startsWith("/api/")) && Files.isRegularFile(target)) {
            answer = Files.readAllBytes(target);
            status = 200;
            exchange.getResponseHeaders().set("Content-Type", json ? "application/json" : "application/octet-stream");
        } else {
            answer = ("No data for " + method + " " + path).getBytes(StandardCharsets.UTF_8);
            status = 404;
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}

/*
 * Stand-in for the game's download server, which can't be had. It is not the real server: it
 * listens on the loopback address only, on the port given as its one argument, and answers the two
 * requests that the MIDlet's download forms post:
 *   /validate_trial_login.php  always refuses the trial, in plain text naming the posted phoneID;
 *   /download_puzzles.php      answers that the posted code is not paid.
 * Run it with: java stubs/DownloadServerStandIn.java PORT
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class DownloadServerStandIn {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/validate_trial_login.php", exchange -> answer(exchange,
                "Trial refused for phone " + field(body(exchange), "phoneID") + "."));
        server.createContext("/download_puzzles.php", exchange -> answer(exchange,
                "Code " + field(body(exchange), "code") + " is not paid."));
        server.start();
        System.out.println("download server stand-in on port " + port);
    }

    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** The value of name in a form body such as "&phoneID=123&code=", or "" when absent. */
    private static String field(String body, String name) throws IOException {
        for (String pair : body.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Checks the download screens against two HTTP servers: a separate Java process that refuses
 * requests, and an in-process HttpServer that answers both summary and download requests. Each
 * test sets the chess.server system property to its server's address before acting, and stops the
 * server in finally so a failing assertion does not leave it running. The status helper polls the
 * form's first item, which holds the status text, until that text differs from what it showed
 * before the command.
 */
package chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import unnamed.PuzzleDownloadForm;
import unnamed.TrialDownloadForm;

/** The trial, refused by the stand-in server, and the paid download behind it. */
public class DownloadTest {
    /**
     * Up to 400 polls of 50 ms, about 20 s; the text is returned either way, so a timeout shows up
     * as a failed equality on the unchanged text.
     */
    private static String status(Form form, String before) throws InterruptedException {
        for (int i = 0; i < 400 && ((StringItem) form.get(0)).getText().equals(before); i++) {
            Thread.sleep(50);
        }
        return ((StringItem) form.get(0)).getText();
    }

    /**
     * Runs the server source file directly with the running JVM's java launcher, passing the port
     * as the only argument.
     */
    private static Process startStandIn(int port) throws IOException {
        Process p = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/DownloadServerStandIn.java", String.valueOf(port))
                .redirectErrorStream(true).start();
        // Blocks until the process prints its first line, with stderr merged in, so no request is
        // sent before the process has produced output.
        new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
        return p;
    }

    /**
     * Binding port 0 makes the OS pick a free port; the socket is closed again so the child
     * process can bind it.
     */
    private static int freePort() throws IOException {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    @Test
    public void trialAndUnpaidDownloadAreRefusedByTheStandIn() throws Exception {
        int port = freePort();
        Process standIn = startStandIn(port);
        try {
            System.setProperty("chess.server", "http://localhost:" + port);
            ChessAtLeisure app = Emulator.start();
            Emulator.choose(app.getMainMenu(), "Download");
            Form trial = (Form) Emulator.waitFor(app, TrialDownloadForm.class);
            String intro = ((StringItem) trial.get(0)).getText();
            Emulator.command(trial, "Download");
            // The refusal names the phone id the app reports.
            assertEquals("Trial refused for phone " + app.getPhoneID() + ".", status(trial, intro));

            Emulator.choose(app.getMainMenu(), "Download");
            // After a refusal, Download on the main menu still leads to the trial form.
            Emulator.waitFor(app, TrialDownloadForm.class);

            // The paid form is built directly and made current rather than reached through a menu.
            Form paid = new PuzzleDownloadForm(app, app.getMainMenu());
            Display.getDisplay(app).setCurrent(paid);
            intro = ((StringItem) paid.get(0)).getText();
            Emulator.command(paid, "Summary");
            assertEquals("Code " + app.getActivateID() + " is not paid.", status(paid, intro));
            // After the unpaid answer, the form keeps only its status item and gains no count
            // fields.
            assertEquals(1, paid.size());
        } finally {
            standIn.destroy();
        }
    }

    /**
     * Reads the whole request body byte by byte and decodes it as UTF-8; the handler uses it to
     * tell summary requests from download requests.
     */
    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        return out.toString("UTF-8");
    }

    /**
     * Builds one puzzle element in the 2 moves class with the given id and book reference, whose
     * solution is a single queen move.
     */
    private static String puzzle(String id, String ref) {
        return "<puzzle><puzzle-id>" + id + "</puzzle-id><class>2 moves</class><author>Tester</author>"
                + "<source-book>Test book</source-book><year>2026</year><black>Kh8</black>"
                + "<white>Kf6 Qg1</white><solution>1. Qg7x</solution><book-ref>" + ref
                + "</book-ref></puzzle>";
    }

    @Test
    public void aPaidServerImportsPuzzlesThatCountAndPlay() throws Exception {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A one-element array lets the handler lambda hand the download request back to the test
        // thread.
        final String[] posted = new String[1];
        server.createContext("/download_puzzles.php", exchange -> {
            String request = body(exchange);
            String answer;
            // A request containing summaryOnly=yes gets one class with quantity 2; any other
            // request is recorded and answered with two puzzles, T1 and T2.
            if (request.contains("summaryOnly=yes")) {
                answer = "<summary><entry><class>2 moves</class><qty>2</qty></entry></summary>";
            } else {
                posted[0] = request;
                answer = "<response>" + puzzle("T1", "1") + puzzle("T2", "2") + "</response>";
            }
            byte[] bytes = answer.getBytes("UTF-8");
            // The exact byte length is sent as the content length, and closing the body stream
            // completes the exchange.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            System.setProperty("chess.server", "http://localhost:" + server.getAddress().getPort());
            ChessAtLeisure app = Emulator.start();
            Form paid = new PuzzleDownloadForm(app, app.getMainMenu());
            Display.getDisplay(app).setCurrent(paid);
            String intro = ((StringItem) paid.get(0)).getText();
            Emulator.command(paid, "Summary");
            // The summary adds one TextField per class, labelled with the class and prefilled with
            // its quantity.
            assertEquals("Enter how many problems to take of each class.", status(paid, intro));
            TextField count = (TextField) paid.get(1);
            assertEquals("2 moves", count.getLabel());
            assertEquals("2", count.getString());

            Emulator.command(paid, "Problems");
            // status(paid, "") returns at once unless the text is empty, so this loop does its own
            // polling, up to 200 times 50 ms, until the text starts with New problems.
            for (int i = 0; i < 200 && !status(paid, "").startsWith("New problems"); i++) {
                Thread.sleep(50);
            }
            assertEquals("New problems:2", status(paid, ""));
            // The download request lists each class with its count in the form
            // classGroup[]=class;count.
            assertTrue(posted[0], posted[0].contains("&classGroup[]=2 moves;2"));
            Emulator.command(paid, "Back");

            LookupScreen categories = Emulator.openCategories(app);
            // The two imported puzzles raise the 2 moves count shown in the category list.
            assertTrue(Emulator.rows(categories), Emulator.rows(categories).contains("2 moves(~11 new)|"));
            // The row for book reference 2 and author Tester reads #2, Tester.
            BoardCanvas board = Emulator.openProblem(app, "2 moves", "#2, Tester");
            Emulator.move(app, board, "g1", "g7");
            assertEquals("You win!", Emulator.alertText(app));
            // Solving one puzzle lowers the count by one; the list is polled because the update
            // arrives after the win alert.
            for (int i = 0; i < 100 && Emulator.rows(categories).indexOf("(~10 new)") < 0; i++) {
                Thread.sleep(50);
            }
            assertTrue(Emulator.rows(categories), Emulator.rows(categories).contains("2 moves(~10 new)|"));
        } finally {
            server.stop(0);
        }
    }
}

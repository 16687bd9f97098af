// Starts the stand-in servers (SDK server, ad event collector, progress log) once per JVM, for the tests and the start command.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class StandIns {

    private static SdkServer sdk;
    private static EventCollector collector;
    private static ProgressLogServer progressLog;

    private StandIns() {
    }

    public static synchronized void start() {
        if (sdk == null) {
            SdkServer s = new SdkServer();
            s.start();
            sdk = s;
        }
        if (collector == null) {
            EventCollector c = new EventCollector();
            c.start();
            collector = c;
        }
        if (progressLog == null) {
            ProgressLogServer p = new ProgressLogServer();
            p.start();
            progressLog = p;
        }
    }

    public static synchronized SdkServer sdk() {
        start();
        return sdk;
    }

    public static synchronized EventCollector collector() {
        start();
        return collector;
    }

    public static synchronized ProgressLogServer progressLog() {
        start();
        return progressLog;
    }

    /** Runs r on a daemon thread and waits for it, so the server threads it starts are daemons and never hold the JVM. */
    static void daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void reply(HttpExchange ex, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

// Stand-in for the ad event collector (http://collector.example/event/android): keeps each form-body event and answers {"code":0}.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventCollector {

    public static final int PORT = 80;
    private final List<Map<String, String>> events = new ArrayList<>();
    private HttpServer server;

    public synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/event/android", this::serve);
        StandIns.daemon(server::start);
    }

    private void serve(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            StandIns.reply(ex, 405, "{\"code\":405,\"msg\":\"POST only\"}");
            return;
        }
        // The body is "k=v&k=v" with nothing encoded, so each pair is cut at its first '='.
        Map<String, String> event = new LinkedHashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                event.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        synchronized (this) {
            events.add(event);
        }
        StandIns.reply(ex, 200, "{\"code\":0}");
    }

    public synchronized List<Map<String, String>> received() {
        return new ArrayList<>(events);
    }

    public synchronized void clear() {
        events.clear();
    }
}

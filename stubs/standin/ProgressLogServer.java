// Stand-in for the progress log (https://appdata.example/api/AppLog/AddAppLoginLog): TLS on 443, keeps each JSON body and answers {"code":0}.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ProgressLogServer {

    public static final int PORT = 443;
    /** Made by the build with keytool (PKCS12, alias "stub"); the tests trust it through javax.net.ssl.trustStore. */
    private static final String KEY_STORE = "target/stub-tls.jks";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private final List<JSONObject> bodies = new ArrayList<>();
    private HttpsServer server;

    public synchronized void start() {
        if (server != null) {
            return;
        }
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (Exception e) {
            throw new IllegalStateException("progress log stand-in: cannot serve TLS with " + KEY_STORE, e);
        }
        server.createContext("/api/AppLog/AddAppLoginLog", this::serve);
        StandIns.daemon(server::start);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            JSONObject body = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                bodies.add(body);
            }
            StandIns.reply(ex, 200, "{\"code\":0}");
        } catch (JSONException e) {
            StandIns.reply(ex, 400, "{\"code\":400,\"msg\":\"body is not JSON\"}");
        }
    }

    public synchronized List<JSONObject> received() {
        return new ArrayList<>(bodies);
    }

    public synchronized void clear() {
        bodies.clear();
    }
}

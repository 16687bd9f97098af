/*
 * Minimal blocking HTTP POST for the ad reporter: it writes a UTF-8 form body, reads the whole
 * answer into memory and turns every failure into "" plus a warning in the reporter's log. On the
 * main thread Android throws NetworkOnMainThreadException, which the catch also turns into "". A
 * slow server can hold the caller for up to the two 10 s timeouts.
 */
package com.report.ad;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpClient {

    private HttpClient() {
    }

    /**
     * Posts the form body and returns the answer's text. Any failure, an error status included,
     * gives "".
     */
    static String post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // getInputStream throws for a 4xx or 5xx status, so such answers land in the catch and
            // give "".
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in chunks of up to 4096 bytes until end of stream; a 10000-byte answer takes
            // three reads.
            while ((n = in.read(buffer)) != -1) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } catch (Exception e) {
            Logger.w("post failed: " + url + ", " + e);
            return "";
        } finally {
            // Runs on success and failure alike, releasing the connection after the return value
            // has been computed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Success carries no data; an error carries a numeric code and a message.
     */
    interface ResponseCallback<T> {
        void onSuccess();

        void onError(int code, String msg);
    }
}

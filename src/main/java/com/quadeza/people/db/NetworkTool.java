/*
 * Reads a whole HTTP GET body as UTF-8 text, with a 10 s connect timeout and a 20 s read timeout,
 * and drains any input stream into a byte array; BitmapManager also uses readAll on image streams.
 */
package com.quadeza.people.db;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP reads. */
public class NetworkTool {

    /** The body of a GET of the address, as UTF-8 text. */
    public static String getContent(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try (InputStream in = connection.getInputStream()) {
            return new String(readAll(in), "UTF-8");
        } finally {
            // The try-with-resources has already closed the stream by now, and the connection is
            // dropped even when reading throws.
            connection.disconnect();
        }
    }

    public static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

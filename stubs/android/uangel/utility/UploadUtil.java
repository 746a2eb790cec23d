/*
 * Stand-in for uangel.utility.UploadUtil, an outside helper library that no package registry serves.
 * Written from the app's one call only (Fragment4's avatar upload): a multipart/form-data POST of text fields
 * and one file, answered by the server's {"State","Tip"}.
 */
package uangel.utility;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class UploadUtil {

    private static final String SUCCESS = "ok";
    private static final String FAILURE = "error";

    /**
     * POSTs each entry of params as a text part and the file as the part named "file".
     * Returns "ok" when the server answers State "true", otherwise "error" (never null).
     */
    public static String uploadFile(File file, String requestUrl, Map<String, String> params) {
        String boundary = UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        write(out, "--" + boundary + "\r\n"
                                + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n"
                                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
                                + e.getValue() + "\r\n");
                    }
                }
                write(out, "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                        + "Content-Type: image/jpeg\r\n\r\n");
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                write(out, "\r\n--" + boundary + "--\r\n");
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return FAILURE;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject answer = (JSONObject) new JSONTokener(new String(body.toByteArray(), StandardCharsets.UTF_8)).nextValue();
            return answer.getString("State").equals("true") ? SUCCESS : FAILURE;
        } catch (Exception e) {
            e.printStackTrace();
            return FAILURE;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void write(DataOutputStream out, String text) throws java.io.IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}

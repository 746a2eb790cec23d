package com.quadeza.people.db;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The app's access to its backend: the base addresses, a blocking GET, the password hash,
 * and the toast and progress dialog that the screens show around a call.
 */
public class GetWCFData {

    /** Base address of app_login/ and data_dictionary/ calls; set from R.string.server_url by SysApplication. */
    public static String url = "http://127.0.0.1:8088/";
    /** Base address of net/ calls and their images; set from R.string.server_url2 by SysApplication. */
    public static String url2 = "http://127.0.0.1:8088/";

    private static final GetWCFData instance = new GetWCFData();

    public static GetWCFData getInstance() {
        return instance;
    }

    /** GETs the address and returns the body; callers put raw text into queries, so it is encoded here. */
    public String GetData(String address) throws Exception {
        return NetworkTool.getContent(encode(address));
    }

    /** Percent-encodes, as UTF-8, every character that may not stand in a URL as it is, and '#' in a value. */
    static String encode(String address) {
        StringBuilder sb = new StringBuilder();
        for (byte b : address.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"#<>\\^`{|}".indexOf(c) >= 0) {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    /** Lower-case hex MD5 of the UTF-8 text: how passwords travel to the server. */
    public static String MD5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An unshown toast, made on the calling thread, which must have a Looper. */
    public static Toast MyToast(int kind, Context context, String text) {
        return Toast.makeText(context, text, kind == 1 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }

    /** An unshown progress dialog for a server call. */
    public static ProgressDialog onCreateDialog(int kind, Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("正在加载，请稍等..");
        dialog.setCancelable(true);
        return dialog;
    }
}

/*
 * Fetches images on a pool of two worker threads, decodes them and scales them to the asked size
 * there, and then posts the result to the main thread to set on the view. The requests map holds,
 * for each view, the key of its latest request. A finished load sets its bitmap only if its key
 * still matches, so an older, slower load cannot overwrite a newer one. Both the caller and the
 * posted runnable lock that map.
 */
package com.quadeza.people.db;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads images off the UI thread, scaled, and sets them on the UI thread; the latest request for a view wins. */
public enum BitmapManager {
    INSTANCE;

    private final Map<ImageView, String> requests = new WeakHashMap<>();
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());

    public void loadBitmap(final String url, final ImageView imageView, final int width, final int height) {
        // The key joins the address and the size, so the same address at another size counts as a
        // different request, e.g. "a.jpg@295x413".
        final String key = url + "@" + width + "x" + height;
        synchronized (requests) {
            requests.put(imageView, key);
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = NetworkTool.readAll(new java.net.URL(GetWCFData.encode(url)).openStream());
                    Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // decodeByteArray gives null for bytes that are not an image; nothing is
                    // posted then, and the view keeps what it already shows.
                    if (decoded == null) {
                        return;
                    }
                    final Bitmap bitmap = Bitmap.createScaledBitmap(decoded, Math.max(1, width), Math.max(1, height), true);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (requests) {
                                if (key.equals(requests.get(imageView))) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

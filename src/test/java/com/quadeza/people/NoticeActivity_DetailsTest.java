/*
 * Checks the page viewer. assertShowsPage is shared with other list tests: it confirms a started
 * intent targets the viewer, and that the viewer shows the given title and loads the given URL. A
 * separate test covers the back button.
 */
package com.quadeza.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivity_DetailsTest {

    /** Opens the page viewer with the intent a screen started and checks it shows that page under that title. */
    static void assertShowsPage(Intent started, String url, String title) {
        assertEquals(NoticeActivity_Details.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("url"));
        assertEquals(title, started.getStringExtra("title"));
        Activity viewer = Robolectric.buildActivity(NoticeActivity_Details.class, started).setup().get();
        assertEquals(title, ((TextView) viewer.findViewById(R.id.title_name)).getText().toString());
        // The shadow WebView records the last URL passed to it, which is compared with the URL in
        // the intent.
        assertEquals(url, shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void backButtonClosesTheViewer() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:1/net/Detail?id=3").putExtra("title", "要闻");
        Activity viewer = Robolectric.buildActivity(NoticeActivity_Details.class, intent).setup().get();
        // Tapping back must finish the viewer.
        viewer.findViewById(R.id.imageButtonGoBack).performClick();
        assertTrue(viewer.isFinishing());
    }
}

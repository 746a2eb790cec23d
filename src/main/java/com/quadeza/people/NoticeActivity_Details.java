package com.quadeza.people;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quadeza.people.db.SysApplication;

/**
 * Shows the web page at the String extra "url" under a title bar with the String extra "title".
 */
public class NoticeActivity_Details extends Activity implements View.OnClickListener {

    private ImageButton btnGoBack = null;
    private TextView title_name;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_details);
        btnGoBack = (ImageButton) findViewById(R.id.imageButtonGoBack);
        btnGoBack.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(getIntent().getStringExtra("title"));

        webView = (WebView) findViewById(R.id.webView);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));

        SysApplication.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnGoBack) {
            onBackPressed();
        }
    }
}

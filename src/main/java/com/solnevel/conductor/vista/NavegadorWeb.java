/*
 * Shows in a WebView the page whose address and title arrive as intent extras, loading it once
 * when the activity is created.
 */
package com.solnevel.conductor.vista;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnevel.conductor.R;

/**
 * Shows a web page inside the app: extras "pagina" (its address) and "titulo".
 */
public class NavegadorWeb extends AppCompatActivity {

    @BindView(R.id.web_view_info)
    WebView webViewInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navegador_web);
        ButterKnife.bind(this);
        setTitle(getIntent().getStringExtra("titulo"));
        // With a WebViewClient set, links followed on the page load in this view instead of being
        // handed to another app.
        webViewInfo.setWebViewClient(new WebViewClient());
        webViewInfo.loadUrl(getIntent().getStringExtra("pagina"));
    }
}

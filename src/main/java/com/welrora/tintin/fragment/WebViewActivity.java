/*
 * Opens the page in place with a title bar, and the back arrow closes it.
 */
package com.welrora.tintin.fragment;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrora.tintin.R;

// a page of the app's site (terms, privacy policy, FAQ): the "title" extra over the "link" extra
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        TextView txtTitle = findViewById(R.id.txtTitle);
        ImageView imgBack = findViewById(R.id.imgBack);
        WebView webView = findViewById(R.id.webView);
        txtTitle.setText(getIntent().getStringExtra("title"));
        // The back arrow behaves like the system back action.
        imgBack.setOnClickListener(view -> onBackPressed());
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}

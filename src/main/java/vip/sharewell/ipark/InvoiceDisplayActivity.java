/*
 * Shows the page at the "imageUrl" intent extra in a WebView with JavaScript enabled; tapping the
 * back icon simply finishes the activity.
 */
package vip.sharewell.ipark;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class InvoiceDisplayActivity extends AppCompatActivity {
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_display);
        Intent intent = getIntent();
        // If the extra is missing, imageUrl is null and is passed to loadUrl as it is.
        String imageUrl = intent.getStringExtra("imageUrl");

        WebView webView = findViewById(R.id.wb_demo);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(imageUrl);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

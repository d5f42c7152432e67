/*
 * Hosts a 3-D Secure page in a WebView. It reads a Secure3DModel from the launching intent's
 * "SecureModeRedirectURL" extra and loads its redirect URL with JavaScript enabled. When the page
 * navigates to a URL starting with the payments redirect prefix, the full URL goes back to the
 * caller under "REDIRECT_URL_FROM_SECURE_3D" with RESULT_OK, and the activity finishes.
 */
package net.garlanex.android.views.activities.impl;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.garlanex.android.R;
import net.garlanex.android.model.Secure3DModel;
import net.garlanex.android.views.activities.impl.base.BaseActivity;

public class Secure3DWebViewActivity extends BaseActivity {

    private static final String GARLANEX_PAYMENTS_REDIRECT_URL = "https://www.payments-host.example/CloudCode/public/redirect.php?" ;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_web_view);
        initComponents();
        loadSecureUrl();
    }

    @Override
    public void initComponents() {
        webView = (WebView) findViewById(R.id.wv_secure);
    }

    public void loadSecureUrl() {
        Secure3DModel secureModel =  (Secure3DModel) getIntent().getSerializableExtra("SecureModeRedirectURL");


        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(secureModel.getSecureModeRedirectURL());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Catch the payment redirect and hand it back to the caller
                if(url.startsWith(GARLANEX_PAYMENTS_REDIRECT_URL)){
                    finishWithResult(url);
                    return true;
                }
                // Returning false lets the WebView load every other URL itself, so the rest of the
                // navigation stays inside this view.
                return false;
            }
        });
    }

    public void finishWithResult(String redirectUrlFromSecure){
        Intent i =  new Intent();
        i.putExtra("REDIRECT_URL_FROM_SECURE_3D",redirectUrlFromSecure);
        // The caller gets this result in onActivityResult; leaving by the back button gives it the
        // default cancelled result instead.
        setResult(RESULT_OK,i);
        finish();
    }
}

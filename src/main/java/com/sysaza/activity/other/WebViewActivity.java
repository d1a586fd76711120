/*
 * Reads the title, URL and two flags from the launching intent in onCreate, sets up the toolbar,
 * then loads the URL. The toolbar must become the action bar before the WebView is built, because
 * the page-title callback writes to getSupportActionBar. onBackPressed and finish read the flags
 * from fields.
 */
package com.sysaza.activity.other;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.util.StringUtils;

/**
 * Shows one web page, opened through IntentNavigator.openWebView. Links stay inside the view.
 * With INPUT_BOOLEAN_IS_CAN_BACK, Back steps back through the page history before leaving; with
 * INPUT_BOOLEAN_IS_BACK_NEED_REFRESH_INIT, leaving broadcasts the init refresh, since such pages
 * can change what the init request returns (points, status).
 */
public class WebViewActivity extends SessionBaseActivity {

    private WebView webView;

    private boolean isCanBack;

    private boolean isBackNeedRefreshInit;

    private void initToolbar(final String title) {
        Toolbar toolbar = findViewById(R.id.activityWebView_toolbar);

        // A null title becomes empty; when the caller gave no title, the page title replaces it
        // once it arrives.
        toolbar.setTitle(title == null ? "" : title);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so this order
        // keeps the action bar from being null here and in the title callback.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initWebView(final boolean hasTitle, String webUrl) {
        webView = findViewById(R.id.activityWebView_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Without a title from the caller the page's own title is shown.
                if (!hasTitle) {
                    getSupportActionBar().setTitle(pageTitle);
                }
            }
        });
        webView.loadUrl(webUrl);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        String title = getIntent().getStringExtra("INPUT_STRING_TITLE");
        String webUrl = getIntent().getStringExtra("INPUT_STRING_WEB_URL");
        isCanBack = getIntent().getBooleanExtra("INPUT_BOOLEAN_IS_CAN_BACK", false);
        isBackNeedRefreshInit = getIntent().getBooleanExtra("INPUT_BOOLEAN_IS_BACK_NEED_REFRESH_INIT", false);

        initToolbar(title);
        // The title is tested once here; the callback keeps the result and does not read the
        // intent again.
        initWebView(!StringUtils.isEmpty(title), webUrl);
    }

    @Override
    public void onBackPressed() {
        // Without the flag, Back leaves at once even when the page has history.
        if (isCanBack && webView.canGoBack()) {
            webView.goBack();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up skips the page history and finishes directly, which still sends the refresh
            // broadcast in finish.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // The broadcast sits in finish so that every exit that goes through finish, Up included,
        // sends it.
        if (isBackNeedRefreshInit) {
            BroadcastSender.broadcastInitTask(this);
        }

        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}

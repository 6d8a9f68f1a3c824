/*
 * Shows a web page in a WebView under a title bar. Callers build the launch Intent with
 * creatIntent, and onCreate reads the url and title back from its extras, applies the WebView
 * settings and loads the page. The bar's back button finishes the activity, and WebClient cancels
 * any load that hits an SSL certificate error.
 */
package com.valnoza.driverclient.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.valnoza.driverclient.R;

public class WebViewActivity extends AppCompatActivity {

    private String title;
    private String url;
    private WebView webView;

    /**
     * The extra keys "url" and "title" must match the ones read in paseIntent.
     */
    public static Intent creatIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    private void paseIntent() {

        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        paseIntent();
        webView = findViewById(R.id.webView);

        findViewById(R.id.badge_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The title is optional; when it is null or empty, the layout's own bar text stays.
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }

        //启用javaScript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //使用本地文件
        webSettings.setAllowFileAccess(true);
        //设置是否显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        //设置是否支持缩放,默认false
        webSettings.setBuiltInZoomControls(true);
        //设置是否支持http,https同时使用
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.loadUrl(url);

        // Installing a WebViewClient keeps tapped links inside this WebView instead of handing
        // them to an external browser.
        webView.setWebViewClient(new WebClient());//通过自定义WebClient覆写webView点击链接还是用默认浏览器打开的情况
    }

    private void setTitleText(String title) {
        TextView tv_bar_title = findViewById(R.id.tv_bar_title);

        tv_bar_title.setText(title);
    }

    public class WebClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error aborts the load; there is no path that proceeds past one.
            handler.cancel();//证书无效时取消加载
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            //页面加载开始
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //页面加载完成
        }
    }
}

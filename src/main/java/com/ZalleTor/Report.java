/*
 * Opens one attachment in a WebView inside this screen. The "url" extra is used as-is when it
 * already begins with http, and otherwise is appended to HttpData.url. The back text in the
 * toolbar closes the activity.
 */
package com.ZalleTor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.yongli.R;

import data.HttpData;

/**
 * 查看变更通知的附件：extra "url" 是服务器上的相对地址，用 WebView 打开
 */
public class Report extends AppCompatActivity {
    private Toolbar report_tr;
    private TextView report_back_tv;
    private WebView report_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        report_tr = (Toolbar) findViewById(R.id.report_tr);
        setSupportActionBar(report_tr);
        // Hides the default title so only the layout's own toolbar views show.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        report_back_tv = (TextView) findViewById(R.id.report_back_tv);
        report_back_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        report_webview = (WebView) findViewById(R.id.report_webview);
        WebSettings ws = report_webview.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        // 在本页面打开，不调用系统浏览器
        report_webview.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Anything starting with "http", including https, is taken as absolute. For example,
        // /upload/a.pdf becomes HttpData.url followed by /upload/a.pdf.
        if (!url.startsWith("http")) {
            url = HttpData.url + url;
        }
        System.out.println("附件地址" + url);
        report_webview.loadUrl(url);
    }
}

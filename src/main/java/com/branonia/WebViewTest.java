/*
 * Shows a web page for one progress entry inside a WebView, under a toolbar whose left text acts
 * as a back control. onCreate reads the progId extra, then initView finds the views and sets the
 * toolbar labels, then initEvent wires the back handlers and the WebView settings. Only after that
 * is the page loaded, so the settings and the client apply to the first load. Back works two ways:
 * the toolbar text steps back or closes depending on the current URL, and the hardware back key
 * steps back through the WebView history.
 */
package com.branonia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yongli.R;

import data.HttpData;

public class WebViewTest extends AppCompatActivity {
   private WebView webView;
   private Toolbar webview_tr;
   private ImageView tool_left_iv;
   private TextView tool_left_tv;
   private ImageView add_iv;
   private ImageView search_iv;
   private TextView center_tv;
   private TextView toolbar_tv;
    String progId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_test);
        Intent intent= getIntent();
        // If the extra is absent, progId is null and the query built below carries the text null.
        progId = intent.getStringExtra("progId");
        initView();
        initEvent();
        //设置缩放密度
        webView.setInitialScale(25);
        //加载网页
        webView.loadUrl(HttpData.webviewurl+"?progId="+progId);
        System.out.println("这个页面的"+webView.getUrl());
    }
    private void initView() {
        webview_tr = (Toolbar) findViewById(R.id.webview_tr);
        tool_left_iv = (ImageView) findViewById(R.id.tool_left_iv);
        tool_left_tv = (TextView) findViewById(R.id.tool_left_tv);
        add_iv = (ImageView) findViewById(R.id.add_iv);
        search_iv = (ImageView) findViewById(R.id.search_iv);
        center_tv = (TextView) findViewById(R.id.center_tv);
        toolbar_tv = (TextView) findViewById(R.id.toolbar_tv);
         webView= (WebView) findViewById(R.id.websd);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // 当容器加载网页完成时回调
                super.onPageFinished(view, url);
            }

        });
        tool_left_iv.setVisibility(View.INVISIBLE);
        tool_left_tv.setText("返回");
        add_iv.setVisibility(View.INVISIBLE);
        search_iv.setVisibility(View.INVISIBLE);
        toolbar_tv.setVisibility(View.INVISIBLE);
        center_tv.setText("进度中心");

    }

    private void initEvent() {

        tool_left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pattern must match the whole URL: some text, a digit, then & or #, then more
                // text. For example, a URL ending in ?progId=5#list matches and the view steps
                // back, while one ending in ?progId=5 does not, so the activity closes.
                String subPagePattern = ".+\\d[&#].+";

                System.out.println("现在加载的页面是"+webView.getUrl());
                if(webView.getUrl().matches(subPagePattern))
                {
                    webView.goBack();
                }else {
                    finish();
                }
            }
        });


        WebSettings ws = webView.getSettings();
// 是否开启 JS 支持
        ws.setJavaScriptEnabled(true);

// 自动打开 Window
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        ws.setUseWideViewPort(true); //将图片调整到适合webview的大小

        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局

        ws.setDisplayZoomControls(false);

        ws.setJavaScriptEnabled(true); // 支持js

        ws.setAllowFileAccess(true); // 设置可以访问文件

        ws.setBuiltInZoomControls(true); // 启用内置缩放

        ws.setSupportZoom(true); // 设置支持缩放

        // Returning true after loading the URL here keeps link clicks in this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient() {

            // 在页面中打开链接, 而不是调用系统默认浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });

// 返回键回退网页
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handle = false;
                // Only a back key press with history left is consumed; otherwise false lets the
                // activity handle the back key itself.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK
                        && webView.canGoBack()) {
                    webView.goBack();
                    handle = true;
                } else {
                    handle = false;
                }

                return handle;
            }

        });



    }
}

/*
 * Shows one web page inside the app, taking its title and address from the launching intent. The
 * page is only set up and loaded when SSLWebViewClient.setWebViewSSLCert() returns true; otherwise
 * the view stays empty. A custom WebViewClient keeps followed links in this view and shows a
 * loading label until each page finishes. It also closes the screen on any address ending in "#".
 */
package com.rallalix.mine.helpcenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.SSLWebViewClient;

public class WebViewActivity extends CommonActivity {

  private WebView wb_webview;
  private TextView tv_loading;
  private String Title;
  private String Html_url;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_faq);

    // Both extras come from the caller, such as the FAQ row of HelpCentreActivity, and the title
    // is applied before the superclass onCreate runs.
    Title = getIntent().getStringExtra("Title");
    Html_url = getIntent().getStringExtra("Html_url");
    setTitle(Title);
    super.onCreate(savedInstanceState);

    tv_loading = (TextView) findViewById(R.id.tv_loading);
    wb_webview = (WebView) findViewById(R.id.wb_webview);

    if (SSLWebViewClient.setWebViewSSLCert()) {
      wb_webview.setHorizontalScrollBarEnabled(false);
      // Removes the bridge object of that name, so page scripts cannot call it through this view.
      wb_webview.removeJavascriptInterface("searchBoxJavaBridge_");
      wb_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
      WebSettings webSettings = wb_webview.getSettings();
      webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
      webSettings.setBuiltInZoomControls(false);// 去掉缩放
      webSettings.setSupportZoom(false); // 不支持缩放
      webSettings.setJavaScriptEnabled(true); // 启用JS脚本

      // Used only for pages that do not declare their own character set.
      webSettings.setDefaultTextEncodingName("gb2312");

      // 连接服务器开始加载得到HTML
      wb_webview.loadUrl(Html_url);

      CCLog.i("【HTML】" + Html_url);

      wb_webview.setWebViewClient(new WebViewClient() {

        // 重写shouldOverrideUrlLoading()方法,讓網頁在webview中顯示
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
            String url) {
          // Returning true tells the WebView the navigation is handled, since loadUrl has already
          // been issued on the same view.
          view.loadUrl(url);
          return true;
        }

        // 在開始載入網頁時判斷
        @Override
        public void onPageStarted(WebView view, String url,
            Bitmap favicon) {
          // 如果 URL 網址以 # 結尾
          if (url.endsWith("#")) {
            // 關閉目前的 Activity
            finish();
          } else {
            // An address like ".../page.htm#" ends with "#" and finishes the activity without
            // showing the label, while ".../page.htm#top" reaches this branch.
            tv_loading.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
          }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
          super.onPageFinished(view, url);

          CCLog.i("【加载页面】" + url);

          tv_loading.setVisibility(View.GONE);
        }
      });
    }
  }

  @Override
  protected void resetLayout() {
    RelativeLayout rlLayout =
        (RelativeLayout) findViewById(R.id.rl_activity_mine_viewgroup);
    SupportDisplay.resetAllChildViewParam(rlLayout);
  }

}

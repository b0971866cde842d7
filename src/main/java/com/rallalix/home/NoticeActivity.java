/*
 * Shows one notice opened from the home ticker. The name and id come from Intent extras, and the
 * name becomes the title. A GET to article/detail.html with nid "notice" and that id returns JSON
 * whose content field holds HTML, which is loaded into the WebView. A failed request shows the
 * server's message.
 */
package com.rallalix.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.Xutil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class NoticeActivity extends CommonActivity implements View.OnClickListener {
	private String noticeName , noticeId;
	private WebView wb_webview ;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_notice);
		// Both extras are set by HomeActivity's ticker click listener; the title is set before
		// super.onCreate.
		Intent intent = getIntent();
		noticeName =intent.getStringExtra("noticeName");
		noticeId =intent.getStringExtra("noticeId");
		setTitle(noticeName);//设置标题
		super.onCreate(savedInstanceState);
		wb_webview = (WebView) findViewById(R.id.wb_webview);
		getInfo();
	}

	@Override
	public void onClick(View v) {
		
	}
	
	private void getInfo(){
		ApiAccess.showCustomProgress(NoticeActivity.this , "请稍后...", false);
		String url = URLs.WX_HOST + "article/detail.html";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("nid", "notice");
		params.addBodyParameter("id", noticeId);
		Xutil.request(HttpMethod.GET, params, new Xutil.CallResultBack() {
			@Override
			public void finish(int code, String msg, String result) {
				// On success the notice's HTML content shows in the WebView.
				if (code == 1) {
					CCLog.i("返回公告【JSON】" + result);
					try {
						// With a null base URL, relative links in the content have no page to
						// resolve against; a missing content field loads an empty string.
						wb_webview.loadDataWithBaseURL(null, new JSONObject(result).optString("content"), "text/html", "utf-8", null);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showToast(msg);
				}
			}
		});

	}
	
	@Override
	protected void resetLayout() {
		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_activity_notice_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout );
	}

}

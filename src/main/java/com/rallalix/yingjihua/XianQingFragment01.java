/*
 * Shows the item's HTML content in a WebView. onMainAction stores Content_HTML and posts message
 * 1, and the handler later loads HTML_HEADER, that content and a closing body tag. The load is
 * deferred because getItem calls onMainAction before the fragment is returned, when its view and
 * web_content do not exist yet.
 */
package com.rallalix.yingjihua;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rallalix.R;
import com.rallalix.base.LiCaiXiangQing;
import com.rallalix.common.util.CCLog;

public class XianQingFragment01 extends Fragment implements XianQingActivity.OnMainListener{
	View view;
	private Context context;
	private WebView web_content;
	private String HTMLContent_HTML,
	HTML_HEADER = "<head><style>body{margin:0px;}p{font-size:14px; padding-left:10px;padding-right:10px;line-height:26px; margin:0px; color:#3a3a3a; text-indent:1.4em;}.title{display:block; line-height:30px; color:#8d8d8d; font-size:16px; background-color:#f5f5f5; padding-left:20px; border-bottom:1px solid #dbdbdb; border-top:1px solid #dbdbdb; margin-bottom:10px;}</style></head><body>";
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so getView is the inflated xiangqing01 layout.
		context = this.getView().getContext();
		web_content = (WebView) this.getView().findViewById(R.id.web_content);
		web_content.setHorizontalScrollBarEnabled(false);
		web_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Removes the built-in searchBoxJavaBridge_ interface, so page script cannot call it.
		web_content.removeJavascriptInterface("searchBoxJavaBridge_");
		WebSettings webSettings = web_content.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setBuiltInZoomControls(false); // 隐藏缩放控件
		webSettings.setSupportZoom(false);  // 不能缩放
		webSettings.setDefaultTextEncodingName("gb2312");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.xiangqing01, container, false);
		return view;
	}

	@SuppressLint("HandlerLeak") private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// If Content_HTML was null, string concatenation inserts the text "null" into the
				// page.
				web_content.loadDataWithBaseURL("",HTML_HEADER + HTMLContent_HTML + "</body>", "text/html",  "UTF-8", "");
				 CCLog.i("【HTML】"+HTML_HEADER + HTMLContent_HTML + "</body>");
				break;
			}
		}
	};

	@Override
	public void onMainAction(LiCaiXiangQing mLiCaiXiangQing) {
		CCLog.i("【Content_HTML】："+mLiCaiXiangQing.Content_HTML);
		HTMLContent_HTML = mLiCaiXiangQing.Content_HTML;
		handler.sendEmptyMessage(1);
	}
}

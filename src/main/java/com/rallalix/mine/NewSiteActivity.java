/*
 * Adds a shipping address: name, phone, postal code, street address and a region picked in
 * MyCityActivity. Tapping the region row starts MyCityActivity for a result, and onActivityResult
 * keeps the province, city and area strings and builds a display label from them. The done button
 * runs isInputValid, and only if it passes does setInfo post all seven fields and close the screen
 * on success.
 */
package com.rallalix.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.Utils;
import com.rallalix.common.util.Xutil;
import com.rallalix.mine.mycity.MyCityActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * @description:添加新的收货地址
 */
public class NewSiteActivity extends CommonActivity implements View.OnClickListener  {

	// 收货人名字
	private EditText shouhuoname;

	// 收货人电话
	private EditText shouhuophone;

	// 邮政编码
	private EditText postcode;

	// 详细地址
	private EditText dizhi;

	// 所在地区
	private TextView tv_MyArea;

	/**
	 * Province_str starts as "" because isInputValid tests it against "" to require a region. City_str
	 * and Area_str start as "" too, so a first pick that lacks one leaves the label unset.
	 */
	String Province_str = "", City_str = "", Area_str = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_new_site);
		setTitle("新增收货信息");
		super.onCreate(savedInstanceState);

		tv_MyArea = (TextView) findViewById(R.id.tv_MyArea);
		findViewById(R.id.bt_done).setOnClickListener(this);
		findViewById(R.id.rl_city).setOnClickListener(this);
		shouhuoname = (EditText) findViewById(R.id.shouhuoname);
		shouhuophone = (EditText) findViewById(R.id.shouhuophone);
		postcode = (EditText) findViewById(R.id.postcode);
		dizhi = (EditText) findViewById(R.id.dizhi);

	}

	@Override
	protected void resetLayout() {

		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_activity_change_newshouhuo_root_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);
	}

	@Override
	public void onClick(View v) {

		// One Intent is built for every click, though only the region row uses it.
		Intent intent = new Intent();

		switch (v.getId()) {

		// 完成
			case R.id.bt_done:
				if(isInputValid()){
					setInfo();
				}
				break;

		// 输入所在地区
			case R.id.rl_city:

				intent.setClass(this, MyCityActivity.class);
				// Request code 1002. onActivityResult checks neither the request code nor the
				// result code, only whether extras are present.
				startActivityForResult(intent, 1002);
				break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// 未选择地区直接返回时没有数据
		if (data == null || data.getExtras() == null) {
			return;
		}
		Bundle bundle = data.getExtras();
		// Each of the three keys must be in the extras, because getString would return null and
		// equals would throw. An empty value keeps the earlier pick, so a partial second pick
		// doesn't clear a full first one.
		if (!bundle.getString("Province_str").equals("")) {
			Province_str = bundle.getString("Province_str");
		}

		if (!bundle.getString("City_str").equals("")) {
			City_str = bundle.getString("City_str");
		}

		if (!bundle.getString("Area_str").equals("")) {
			Area_str = bundle.getString("Area_str");
		}

		// The label is set only when all three parts are non-empty; otherwise it keeps its earlier
		// text.
		if (Province_str.length() > 0 && City_str.length() > 0 && Area_str.length() > 0) {
			// When province equals city, the region is shown municipality-style. For example,
			// 北京/北京/朝阳区 shows "北京市 朝阳区", while 香港, 澳门 and 台湾 get no 市 suffix.
			if (Province_str.equals(City_str)) {
				if (Province_str.equals("香港") || Province_str.equals("澳门") || Province_str.equals("台湾")) {
					tv_MyArea.setText(Province_str + " " + Area_str);
				} else {
					tv_MyArea.setText(Province_str + "市 " + Area_str);
				}
			} else {
				// Cities ending in 区 or 自治州 get no 市 suffix. For example, 广东/广州/天河区 shows "广东省 广州市
				// 天河区".
				if (City_str.endsWith("区") || City_str.endsWith("自治州")) {
					tv_MyArea.setText(Province_str + "省 " + City_str + " " + Area_str);
				} else {
					tv_MyArea.setText(Province_str + "省 " + City_str + "市 " + Area_str);
				}
			}
		}
	}

	private boolean isInputValid(){
		boolean isPass = false;
		if(Utils.isViewEmpty(shouhuoname)){
			showToast("请输入收货人信息");
		}else if(Utils.isViewEmpty(shouhuophone)){
			showToast("请输入收货人电话/手机");
		}else if(Utils.isViewEmpty(postcode)){
			showToast("请输入邮政编码");
		}else if(Utils.isViewEmpty(dizhi)){
			showToast("请输入详细地址");
		}else if("".equals(Province_str)){
			showToast("请选择详细地区");
		}else{
			isPass = true;
		}
		return isPass;
	}

	private void setInfo(){
		// Shows a progress indicator before the POST.
		ApiAccess.showCustomProgress(this,"正在提交，请稍等",false);
		final RequestParams params = new RequestParams(URLs.WX_HOST + "user/receivingInfo/doAppend.html");
		params.addBodyParameter("name",shouhuoname.getText().toString());
		params.addBodyParameter("mobile",shouhuophone.getText().toString());
		params.addBodyParameter("postalCode",postcode.getText().toString());
		// The region is sent as the raw picked strings, without the 省 or 市 suffixes added to the
		// label.
		params.addBodyParameter("province",Province_str);
		params.addBodyParameter("city",City_str);
		params.addBodyParameter("area",Area_str);
		params.addBodyParameter("address",dizhi.getText().toString());
		Xutil.request(HttpMethod.POST,params,new Xutil.CallResultBack() {
			@Override
			public void finish(int code, String msg, String result) {
				CCLog.i(code+":"+msg+":"+result);
				// Code 1 is success. The toast text comes from the msg field of the result JSON,
				// not the msg argument. If the JSON fails to parse, the screen stays open and no
				// toast is shown.
				if(code==1){
					try {
						JSONObject object = new JSONObject(result);
						showToast(object.optString("msg"));
						NewSiteActivity.this.finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Code 0 shows the callback's msg. Other codes show nothing and leave the screen
				// open.
				if(code==0){
					showToast(msg);
				}
			}
		});
	}
}

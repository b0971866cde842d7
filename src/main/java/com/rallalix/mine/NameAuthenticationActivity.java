/*
 * Collects a real name and an ID number, asks for confirmation, and posts both to the realName
 * endpoint. onClick checks in order: the name, the ID, then an exact 18-character ID length,
 * showing one toast per failure. On success a CustomDialog appears, and its confirm button calls
 * submitRealName. Both ways out set result 10002 with an isBackbtn extra, 1 from the top-bar
 * cancel and 0 after a successful check, so the caller can tell a back-out from a completed check.
 */
package com.rallalix.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SafetyInfo;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.ToastUtil;
import com.rallalix.common.util.Utils;
import com.rallalix.common.util.Xutil;
import com.laolang.rallalix.common.view.CustomDialog;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * @title: 实名认证
 */
public class NameAuthenticationActivity extends CommonActivity implements View.OnClickListener {

	private EditText ed_name, ed_identitynumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		mTopDefineCancel = true;
		setContentView(R.layout.activity_name_authentication);
		setTitle("实名认证");

		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_identitynumber = (EditText) findViewById(R.id.ed_identitynumber);
		findViewById(R.id.ed_name_authentication).setOnClickListener(this);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void resetLayout() {

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.authentication);
		SupportDisplay.resetAllChildViewParam(layout);
	}

	@Override
	protected void topDefineCancel() {

		super.topDefineCancel();
		// isBackbtn 1 marks a back-out, against the 0 sent after success.
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("isBackbtn", 1);
		i.putExtras(bundle);
		setResult(10002, i);
		finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ed_name_authentication:

			if (Utils.isViewEmpty(ed_name)) {
				ToastUtil.show("请输入姓名");
				return;
			} else if (Utils.isViewEmpty(ed_identitynumber)) {
				ToastUtil.show("请输入身份证");
				return;
			} else if (ed_identitynumber.getText().toString().length() != 18) {
				ToastUtil.show("请输入有效身份证");
				return;
			} else {

				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("实名认证成功后不可修改，是否确认认证？");
				builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog closes before the request starts, so the progress indicator
						// from submitRealName is not hidden behind it.
						dialog.dismiss();
						submitRealName();
					}
				});

				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.create().show();
			}

			break;

		}
	}

	private void submitRealName() {
		ApiAccess.showCustomProgress(this, "正在验证，请稍等", false);
		// The name and ID are sent as POST body fields, read from the inputs at the moment of
		// submission.
		final RequestParams params = new RequestParams(URLs.WX_HOST + "user/realName.html");
		params.addBodyParameter("realName",ed_name.getText().toString());
		params.addBodyParameter("cardId",ed_identitynumber.getText().toString());
		Xutil.request(HttpMethod.POST,params,new Xutil.CallResultBack() {
			@Override
			public void finish(int code, String msg, String result) {
				CCLog.i("code:"+msg+":"+result);
				// Code 0 is failure: the server's msg is shown, and the screen stays open so the
				// user can correct and resubmit.
				if(code==0){
					ToastUtil.show(msg);
				}else {
					// Any code other than 0 counts as success. SafetyInfo stores the values from
					// the input fields, not values from the response.
					ToastUtil.show("认证成功");
					SafetyInfo.setRealName(ed_name.getText().toString());
					SafetyInfo.setCardid(ed_identitynumber.getText().toString());
					Intent i = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("isBackbtn", 0);
					i.putExtras(bundle);
					setResult(10002, i);
					NameAuthenticationActivity.this.finish();
				}
			}
		});
	}
}

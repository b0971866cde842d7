/*
 * Collects free text for either a complaint or general feedback and posts it to the server.
 * InfoType comes from the launching intent and sets the title and hint, and it is sent along with
 * the text. A text watcher shows how many of 200 characters remain. The send button checks for
 * non-empty input before SendMsgToUS shows a progress dialog and posts. A success message closes
 * the screen; a code 0 message leaves it open.
 */
package com.rallalix.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.Utils;
import com.rallalix.common.util.Xutil;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 意见反馈、举报与投诉
 */
public class FeedbackActivity extends CommonActivity implements View.OnClickListener {

    private EditText edit_content;
    private TextView edit_limit_info;
    /**
     * Missing extra gives 2; any value other than 1 gets the feedback title and hint but is still
     * sent unchanged.
     */
    private int InfoType;// 类型：1-举报与投诉，2-意见反馈

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_feedback);
        InfoType = getIntent().getIntExtra("InfoType", 2);
        if (InfoType == 1)
            setTitle("举报与投诉");
        else
            setTitle("意见反馈");
        super.onCreate(savedInstanceState);
        edit_content = (EditText) findViewById(R.id.edit_content);
        edit_limit_info = (TextView) findViewById(R.id.edit_limit_info);
        if (InfoType == 1)
            edit_content.setHint("");
        else
            edit_content.setHint("来到这一定有想说的话，期待您的建议！");
        edit_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence str, int arg1, int arg2, int arg3) {
                // Remaining count is 200 minus the current length, e.g. 15 characters typed shows
                // 185.
                edit_limit_info.setText("您还可输入" + (200 - str.length()) + "字");

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    @Override
    protected void resetLayout() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.feedback_layout);
        SupportDisplay.resetAllChildViewParam(layout);
    }

    /**
     * 发送反馈内容到服务器
     */
    private void SendMsgToUS() {
        ApiAccess.showCustomProgress(FeedbackActivity.this, "正在发送,请稍后...", false);
        RequestParams params = new RequestParams(URLs.WX_HOST + "user/addUserAdvice.html");
        // The server receives the same type number that chose the title.
        params.addBodyParameter("InfoType", String.valueOf(InfoType));
        params.addBodyParameter("content", Utils.strFromView(edit_content));
        Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {
            @Override
            public void finish(int code, String msg, String result) {
                // Code 0 shows the server message and keeps the screen so the text can be sent
                // again.
                if (code == 0) {
                    showToast(msg);
                } else if (code == 1) {
                    showToast(msg);
                    FeedbackActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Empty input is caught here, so no request is made for it.
                if (Utils.isViewEmpty(edit_content)) {
                    showToast("请输入您的建议内容");
                } else
                    SendMsgToUS();
                break;

            default:
                break;
        }
    }
}

/*
 * Lists banks fetched from the server and lets the user pick one. It then opens MyCityActivity to
 * choose a city and returns both choices to its caller with result code 101. The list is loaded
 * once in onCreate and shown through Bank_Apapter. A click stores the chosen name and id in
 * fields, and onActivityResult adds them to the extras of the city result. Cancelling from the top
 * bar also returns 101, with an empty bank_name.
 */
package com.rallalix.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.Bank_util;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.Xutil;
import com.rallalix.mine.mycity.MyCityActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class Bank_Activity extends CommonActivity implements AdapterView.OnItemClickListener {
    private ListView bank_listView;
    private List<com.rallalix.common.util.Bank_util> list;
    private Bank_util bank_util;
    private String bank_name;//开户银行
    private String bank_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank_);

        setTitle("选择银行卡");
        super.onCreate(savedInstanceState);

        mTopDefineCancel = true;

        bank_listView = (ListView) findViewById(R.id.bank_listView);
        // The request callback fills this list, and onItemClick reads it by position, so the
        // positions must match the adapter's rows.
        list = new ArrayList<>();
        bank_listView.setOnItemClickListener(this);
        RequestParams params = new RequestParams(URLs.WX_HOST + "user/accountBank.html");
        Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {
            @Override
            public void finish(int code, String msg, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray array = jsonObject.optJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject ob = array.optJSONObject(i);
                        Bank_util util = new Bank_util();
                        util.setBankname(ob.optString("name"));
                        util.setBank_id(ob.optString("id"));
                        list.add(util);
                    }
                    // The adapter is set only after every entry has been added, so the list shows
                    // nothing until the reply arrives.
                    bank_listView.setAdapter(new Bank_Apapter(Bank_Activity.this, list));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CCLog.i(result);
            }
        });

    }

    @Override
    protected void resetLayout() {
        super.resetLayout();
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.bank_list);
        SupportDisplay.resetAllChildViewParam(layout);
    }

    @Override
    protected void topDefineCancel() {
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putString("bank_name","");
        intent.putExtras(bundle);
        // Uses the same code 101 as a completed choice; the caller can tell a cancel by the empty
        // bank_name.
        setResult(101,intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The choice is kept in fields because the city result arrives later, in onActivityResult.
        bank_name = list.get(position).getBankname();
        bank_id = list.get(position).getBank_id();

        Intent intent = new Intent();
        intent.setClass(this, MyCityActivity.class);
        startActivityForResult(intent, 1002);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is treated as the city reply, whatever its requestCode or resultCode. The
        // bank name and id are added to its extras, and the whole bundle is returned with 101.
        Bundle bundle = data.getExtras();
        CCLog.i("开户城市" + bundle.getString("City_str"));
        bundle.putString("bank_name", bank_name);
        bundle.putString("bank_id", bank_id);
        data.putExtras(bundle);
        setResult(101, data);
        finish();
    }


}

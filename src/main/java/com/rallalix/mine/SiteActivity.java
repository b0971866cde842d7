/*
 * Lists the user's delivery addresses from the server in a swipe list, and shows a text view
 * instead when there are none. Every onResume replaces the list and fetches again, so an address
 * added through the new-address button appears on return. The adapter reports right-item clicks
 * back to this activity, which removes that entry from the list and checks again whether the list
 * is now empty.
 */
package com.rallalix.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.adapter.ShouHuoRenAdapter;
import com.rallalix.base.ShouHuoRenInfo;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.Xutil;
import com.laolang.rallalix.common.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

//收货信息认证
public class SiteActivity extends CommonActivity implements View.OnClickListener,
        ShouHuoRenAdapter.onRightItemClickListener {
    private SwipeListView sl_shouhuo_listview;
    private List<ShouHuoRenInfo> mlist;
    private ShouHuoRenAdapter mShouHuoRenAdapter;
    private Context context;
    private TextView noinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_site);
        setTitle("收货信息认证");
        super.onCreate(savedInstanceState);
        context = this;
        sl_shouhuo_listview = (SwipeListView) findViewById(R.id.sl_shouhuo_listview);
        noinfo = (TextView) findViewById(R.id.noinfo);
        findViewById(R.id.bt_newshouhuo).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // A fresh list on each resume keeps a refetch from adding copies of addresses already
        // loaded. It is created before the request so the callback has a list to fill.
        mlist = null;
        mlist = new ArrayList<ShouHuoRenInfo>();
        getShouHuoInfo();
        super.onResume();
    }

    @Override
    protected void resetLayout() {
        RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_activity_shouhuo_viewgroup);
        SupportDisplay.resetAllChildViewParam(rlLayout);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.bt_newshouhuo:
                intent.setClass(SiteActivity.this, NewSiteActivity.class);
                baseStartActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Sends a POST to the receiving-info endpoint. On code 1, each element of the data array
     * becomes a ShouHuoRenInfo, and a new adapter is built over mlist with this activity as its
     * right-click listener. Any other code shows a failure toast and keeps the previous display.
     */
    private void getShouHuoInfo() {
        RequestParams params = new RequestParams(URLs.WX_HOST + "user/receivingInfo/getReceivingInfos.html");
        Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {
            @Override
            public void finish(int code, String msg, String result) {
                CCLog.i(code + ":" + msg + ":" + result);
                if (code == 1) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        JSONArray array = obj.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject ob = array.optJSONObject(i);
                            ShouHuoRenInfo info = new ShouHuoRenInfo();
                            info.setAddress(ob.optString("address"));
                            info.setArea(ob.optString("area"));
                            info.setCity(ob.optString("city"));
                            info.setIsdefultInfo(ob.optBoolean("defultInfo"));
                            info.setId(ob.optString("id"));
                            info.setPhone(ob.optString("mobile"));
                            info.setName(ob.optString("name"));
                            info.setPostalCode(ob.optString("postalCode"));
                            info.setProvince(ob.optString("province"));
                            mlist.add(info);
                        }
                        // An empty array hides the list and shows the no-info text. The adapter is
                        // still created and set in that case.
                        if (!mlist.isEmpty()) {
                            sl_shouhuo_listview.setVisibility(View.VISIBLE);
                            noinfo.setVisibility(View.GONE);
                        } else {
                            sl_shouhuo_listview.setVisibility(View.GONE);
                            noinfo.setVisibility(View.VISIBLE);
                        }
                        mShouHuoRenAdapter = new ShouHuoRenAdapter(context, mlist);
                        sl_shouhuo_listview.setAdapter(mShouHuoRenAdapter);
                        mShouHuoRenAdapter.setOnRightItemClickListener(SiteActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("获取信息失败");
                }
            }
        });
    }

	@Override
	public void onRightItemClick(View v, int position) {
		sl_shouhuo_listview.clearAllState();
		// position indexes mlist, the same list the adapter was built on. This method itself sends
		// no request; it changes only that list and the display.
		mlist.remove(position);
		// Removing the last address hides the list and shows the no-info text. Otherwise the
		// adapter is refreshed with the shorter list.
		if (!mlist.isEmpty()) {
			sl_shouhuo_listview.setVisibility(View.VISIBLE);
			mShouHuoRenAdapter.refresh(mlist);
		}else {
			sl_shouhuo_listview.setVisibility(View.GONE);
			noinfo.setVisibility(View.VISIBLE);
		}
		
	}
}

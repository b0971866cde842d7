/*
 * Shows the withdrawal history as a paged list with pull-to-refresh. onCreate loads page 1.
 * Pull-to-refresh and load-more each wait 500 ms on a background thread and then post to a
 * Handler, which resets or advances pageNum and calls GetInfo. GetInfo either rebuilds the list
 * and adapter (refresh) or appends to the existing list and notifies the adapter (load-more). It
 * also keeps pageNum and the load-more switch in line with the page count the server reports.
 */
package com.rallalix.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.adapter.ChongzhiApadter;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.ToastUtil;
import com.rallalix.common.util.Xutil;
import com.laolang.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class TiXianJiLuActivity extends CommonActivity implements XListView.IXListViewListener {

    private XListView listview;
    private List<ChongZhiInfo> list;
    private ChongzhiApadter apadter;
    /**
     * pageNum is the last page requested. endNum is the total page count from the last successful
     * response and decides whether load-more stays enabled.
     */
    private int pageNum = 1, endNum;
    private TextView tv_tixianno;
    private RelativeLayout tixian_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ti_xian_ji_lu);
        setTitle("提现记录");
        super.onCreate(savedInstanceState);
        listview = (XListView) findViewById(R.id.tixian_listview);
        listview.setXListViewListener(this);
        tv_tixianno = (TextView) findViewById(R.id.tv_tixianno);
        tixian_layout = (RelativeLayout) findViewById(R.id.tixian_layout);
        GetInfo(pageNum, false);

    }

    @Override
    protected void resetLayout() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.re_tixianjilu_layout);
        SupportDisplay.resetAllChildViewParam(rl);
    }

    /**
     * Ends both the refresh and load-more indicators. It is called on both the error path and the
     * success path, so neither indicator is left running.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();

    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there. Message 1
     * restarts from page 1 and replaces the list; message 2 asks for the next page and appends it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    pageNum = 1;
                    GetInfo(pageNum, false);
                    break;

                case 2:
                    pageNum += 1;
                    GetInfo(pageNum, true);
                    break;
            }
        };
    };

    @Override
    public void onRefresh() {
        // Only the sleep runs off the main thread. The request itself starts when mHandler
        // receives the message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    mHandler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    public void onLoadMore() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    mHandler.sendEmptyMessage(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * pg selects the page, with eight rows per page. laod is true for load-more: results are then
     * added to the existing list and the current adapter is notified instead of replaced.
     */
    private void GetInfo(int pg, final boolean laod) {
        RequestParams params = new RequestParams(URLs.WX_HOST + "member/user/investLog.html");
        params.addBodyParameter("paymentsType", "99");
        params.addBodyParameter("page", pg + "");
        params.addBodyParameter("rows", "8");
        params.addBodyParameter("type", "2");
        Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {

            @Override
            public void finish(int code, String msg, String result) {
                CCLog.i(code + ":" + msg + ":" + result);
                if (code == 0) {
                    onLoad();
                    ToastUtil.show(msg);
                    // A failed load-more rolls pageNum back, so the next attempt asks for the same
                    // page again. For example, a failure on page 3 leaves pageNum at 2, and
                    // pageNum never drops below 1.
                    if (laod) {
                        pageNum -= 1;
                        if (pageNum < 1)
                            pageNum = 1;
                    }
                } else if (code == 1) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        JSONObject list1 = obj.optJSONObject("list");

                        JSONArray array = list1.optJSONArray("list");
                        // An empty page on load-more is rolled back the same way. Parsing still
                        // continues so the indicators stop and load-more is checked again.
                        if (array.length() == 0) {
                            if (laod) {
                                pageNum -= 1;
                                if (pageNum < 1) {
                                    pageNum = 1;
                                }
                            }
                        }
                        CCLog.i("【obj】"+list1.toString());
                        JSONObject oPage=list1.optJSONObject("page");
                        endNum = oPage.optInt("pages");

                        CCLog.i("【00000】"+endNum);
                        // Refresh starts a new list. Load-more appends to the list the current
                        // adapter was built on, which is why notifyDataSetChanged is enough in
                        // that case.
                        if (!laod)
                            list = new ArrayList<ChongZhiInfo>();

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject ob = array.optJSONObject(i);
                            ChongZhiInfo info = new ChongZhiInfo();
                            info.setNama(ob.optString("name"));
                            info.setMoneyDisp(ob.optString("moneyDisp"));
                            info.setDispTime((ob.optLong("addTime")));
                            list.add(info);

                        }
                        // Load-more stays on only while pages remain. With pages = 3, pageNum 1 or
                        // 2 enables it, and pageNum 3 or higher disables it.
                        if (pageNum < endNum)
                            listview.setPullLoadEnable(true);
                        else if (pageNum == endNum) {
                            listview.setPullLoadEnable(false);
                        } else {
                            listview.setPullLoadEnable(false);
                        }
                        onLoad();
                        if (laod) {
                            apadter.notifyDataSetChanged();
                        } else {
                            // Only a refresh chooses between the list and the no-records text, and
                            // only a refresh creates the adapter.
                            if (!list.isEmpty()) {
                                tv_tixianno.setVisibility(View.GONE);
                                listview.setVisibility(View.VISIBLE);
                                tixian_layout.setVisibility(View.VISIBLE);
                                apadter = new ChongzhiApadter(list, TiXianJiLuActivity.this);
                                listview.setAdapter(apadter);
                            } else {
                                tv_tixianno.setVisibility(View.VISIBLE);
                                listview.setVisibility(View.GONE);
                                tixian_layout.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    ;

}

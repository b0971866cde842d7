/*
 * Shows the user's recharge records in pages of eight rows, with pull-to-refresh and
 * pull-to-load-more. Both gestures sleep half a second on a worker thread and then post a message
 * to mHandler. mHandler runs on the thread that built the activity: it resets or advances pageNum
 * and calls GetInfo. GetInfo posts the page request. Its callback either rebuilds list and the
 * adapter (refresh) or appends to list and notifies the existing adapter (load more). Each
 * response's total page count decides whether load-more stays enabled, and an empty first page
 * swaps the list for a no-records text.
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

public class ChongZhiJiluActivity extends CommonActivity implements XListView.IXListViewListener {

    /**
     * Rows shown by apadter; a first-page load replaces it with a new list, and a load-more
     * appends to it so the adapter built on refresh sees the new rows.
     */
    private List<ChongZhiInfo> list;
    private XListView listview;
    /**
     * Page last requested, counting from 1; it is raised before a load-more request and rolled
     * back if that request fails or returns no rows, so the next load-more asks for the same page
     * again.
     */
    private int pageNum = 1;
    private TextView tv_chongno;
    private RelativeLayout chongzhi_layout;
    /**
     * Total page count from the last successful response, compared with pageNum to decide whether
     * load-more is allowed.
     */
    private int endNum;


    /**
     * Built only by a non-empty first-page load; load-more responses only notify it.
     */
    private ChongzhiApadter apadter;

    /**
     * Message 1 is a refresh that restarts from page 1 and rebuilds the list; message 2 asks for
     * the next page and appends, e.g. with pages 1 and 2 loaded pageNum is 2 and message 2
     * requests page 3.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    pageNum = 1;
                    GetInfo(pageNum, false);
                    break;
                case 2:
                    pageNum++;
                    GetInfo(pageNum, true);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chong_zhi_jilu);
        listview = (XListView) findViewById(R.id.chongzhi_listview);
        tv_chongno = (TextView) findViewById(R.id.tv_chongno);
        chongzhi_layout = (RelativeLayout) findViewById(R.id.chongzhi_layout);
        listview.setXListViewListener(this);
        listview.setPullRefreshEnable(true);// 刷新
        // 加载: only once a first page has made the list; its answer turns it on while pages remain
        listview.setPullLoadEnable(false);
        setTitle("充值记录");

        super.onCreate(savedInstanceState);
        // The first load is handled as a refresh of page 1.
        GetInfo(pageNum, false);
    }

    @Override
    protected void resetLayout() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.re_chongzhijilu_layout);
        // Hands the root layout to SupportDisplay so its children's sizes are adjusted for the
        // screen.
        SupportDisplay.resetAllChildViewParam(layout);
    }

    /**
     * Called on both failure and success, so whichever indicator was showing is cleared.
     */
    private void onLoad() {// 停止刷新 加载
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // The delay runs off the main thread; the request and all view changes happen later in
        // mHandler.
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
        // Same delayed path as onRefresh, but message 2 makes mHandler advance the page and
        // append.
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
     * page is the page number to request. isLoadMore chooses between appending to the list and
     * rebuilding it.
     */
    private void GetInfo(int page, final boolean isLoadMore) {
        // Only page changes between calls; rows is fixed at 8 and the other two fields are sent as
        // fixed values.
        RequestParams params = new RequestParams(URLs.WX_HOST + "member/user/investLog.html");
        params.addBodyParameter("paymentsType", "99");
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("rows", "8");
        params.addBodyParameter("type", "1");
        Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {
            @Override
            public void finish(int code, String msg, String result) {
                CCLog.i(code + ":" + msg + ":" + result);
                // Code 0 is a failure: indicators stop and the server message is shown; for a
                // load-more the page raised in mHandler is taken back, never below 1, e.g. a
                // failed request for page 3 leaves pageNum at 2.
                if (code == 0) {
                    onLoad();
                    ToastUtil.show(msg);
                    if (isLoadMore) {
                        pageNum--;
                        if (pageNum < 1) {
                            pageNum = 1;
                        }
                    }
                } else if (code == 1) {
                    try {
                        // The response's "list" object holds the rows under its own "list" key and
                        // paging data under "page".
                        JSONObject obj = new JSONObject(result).optJSONObject("list");
                        JSONArray array = obj.optJSONArray("list");

                        // 加载
                        if (array.length() == 0 && isLoadMore) {
                            // A load-more that returns no rows goes back to the last page that had
                            // data.
                            pageNum--;
                            if (pageNum < 1) {
                                pageNum = 1;
                            }
                        }
                        CCLog.i("【obj】" + obj.toString());
                        endNum = obj.optJSONObject("page").optInt("pages");
                        CCLog.i("【00000】" + endNum);
                        if (!isLoadMore) {
                            list = new ArrayList<>();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            ChongZhiInfo info = new ChongZhiInfo();
                            info.setNama(object.optString("name"));
                            info.setMoneyDisp(object.optString("moneyDisp"));
                            // addTime is read as a number, not a formatted string.
                            info.setDispTime(object.optLong("addTime"));
                            list.add(info);
                        }
                        // 根据总页数决定是否还能加载更多
                        if (pageNum < endNum)
                            listview.setPullLoadEnable(true);
                        else if (pageNum == endNum) {
                            // With endNum 3, pageNum 2 enables load-more while 3 disables it; any
                            // pageNum above endNum, as when the server reports 0 pages, also
                            // disables it.
                            listview.setPullLoadEnable(false);
                        } else {
                            listview.setPullLoadEnable(false);
                        }
                        onLoad();

                        // 判断加载还是刷新
                        if (isLoadMore) {
                            // Rows were appended to the list this adapter already holds, so only a
                            // redraw is needed.
                            apadter.notifyDataSetChanged();
                        } else {
                            // A non-empty first page shows the list and its header layout and
                            // hides the no-records text; an empty one does the opposite.
                            if (!list.isEmpty()) {
                                listview.setVisibility(View.VISIBLE);
                                chongzhi_layout.setVisibility(View.VISIBLE);
                                tv_chongno.setVisibility(View.GONE);
                                apadter = new ChongzhiApadter(list, ChongZhiJiluActivity.this);
                                listview.setAdapter(apadter);
                            } else {
                                tv_chongno.setVisibility(View.VISIBLE);
                                listview.setVisibility(View.GONE);
                                chongzhi_layout.setVisibility(View.GONE);
                            }
                        }

                    } catch (JSONException e) {
                        // A parse error is only printed; list and adapter keep their previous
                        // contents.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}

/*
 * Shows a paged list of items fetched from the invest list endpoint, with pull-to-refresh and
 * pull-to-load-more. Each gesture starts a worker thread that waits half a second and posts a
 * message to mHandler. The handler resets or advances pageNum and calls getInfo, whose callback
 * builds LiCaiInfo rows, decides whether more pages may load, and either makes a new adapter or
 * tells the current one to redraw. pageNum, endNum, mlist1 and mLiCaiAdapter1 are shared across
 * these steps. When logged in, a row tap either fetches an investment rule and opens the purchase
 * screen, or opens the item's detail screen.
 */
package com.rallalix.yingjihua;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.adapter.YingJiHuaAdapter;
import com.rallalix.base.LiCaiInfo;
import com.rallalix.base.LimitsBuyInfo;
import com.rallalix.common.activity.BaseActivity;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.StatisticsInfo;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.ToastUtil;
import com.rallalix.common.util.Xutil;
import com.rallalix.login.LoginActivity;
import com.laolang.rallalix.common.view.CustomDialog;
import com.laolang.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * Implements the list's refresh and load-more callbacks itself, and onActivityCreated registers it
 * with the XListView.
 */
public class OneJihuaFragment extends Fragment implements XListView.IXListViewListener {

    /**
     * Taken from the fragment's view in onActivityCreated and used for the adapter, the dialogs
     * and the purchase intent.
     */
    private Context context;
    private XListView mListView1;
    /**
     * Null until a first page with rows arrives; each later non-empty first load or refresh
     * replaces it with a new adapter.
     */
    private YingJiHuaAdapter mLiCaiAdapter1;
    private TextView tv_loadingInfo;
    /**
     * Built anew on each successful rule response in getInPutToNextDo and sent to the purchase
     * screen as an extra.
     */
    private LimitsBuyInfo mLimitsBuyInfo;
    /**
     * Holds recommended items first, then page rows in the order they arrive. A first load or
     * refresh makes a new list and load-more appends to the current one; row taps index into it.
     */
    private List<LiCaiInfo> mlist1;
    /**
     * One-based page last asked for. It moves before the request and moves back if a load-more
     * fails or returns an empty page, and it never goes below 1.
     */
    private int pageNum = 1;
    /**
     * Total page count from the last response's page.pages, compared with pageNum to decide
     * whether load-more stays on.
     */
    private int endNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_yingjihua_fragment, null);
        LinearLayout llayout = (LinearLayout) view.findViewById(R.id.ll_fragment_root);
        SupportDisplay.resetAllChildViewParam(llayout);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView, because getView() returns the
        // created view only after onCreateView has returned.
        context = this.getView().getContext();
        tv_loadingInfo = (TextView) getView().findViewById(R.id.tv_loadingInfo);
        mListView1 = (XListView) getView().findViewById(R.id.LicaiListView);
        // With this fragment registered, the pull gestures call onRefresh and onLoadMore below.
        mListView1.setXListViewListener(this);
        mListView1.setPullRefreshEnable(true);
        // Load-more comes on only with a first page that has more after it.
        mListView1.setPullLoadEnable(false);

        // First load asks for page 1 with isLoadMore false, so a new list and adapter are made if
        // rows come back.
        getInfo(pageNum, false);
    }

    /**
     * Ends both the refresh and the load-more indicator, whichever gesture started the request; it
     * runs on failure and after a parsed success.
     */
    private void onLoad() {
        mListView1.stopRefresh();
        mListView1.stopLoadMore();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Refresh goes back to page 1 and rebuilds the list from scratch.
                case 1:
                    pageNum = 1;
                    getInfo(pageNum, false);
                    break;
                // Load-more advances before asking, for example from 2 to 3; if page 3 fails or
                // comes back empty, getInfo's callback steps back to 2.
                case 2:
                    pageNum++;
                    getInfo(pageNum, true);
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void onRefresh() {
        // Waits 500 ms on a new thread, then posts message 1; the reload itself happens on
        // mHandler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The pause comes before the message, so the pull indicator shows for at least
                    // half a second plus the request time.
                    Thread.sleep(500);
                    mHandler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    // If the sleep is interrupted, no message is sent and no request starts.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onLoadMore() {

        // Uses the same half-second wait as onRefresh, then posts message 2 to fetch the next
        // page.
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
    public void onDestroy() {
        super.onDestroy();
        // The rows' countdowns end with the screen.
        if (mLiCaiAdapter1 != null) {
            mLiCaiAdapter1.cancelTimers();
        }
    }

    /**
     * Posts the list query for the given page and parses the answer into mlist1. isLoadMore
     * decides three things: whether the list is replaced or appended to, whether recommended items
     * are added, and whether a failure or an empty page rolls pageNum back.
     */
    private void getInfo(final int page, final boolean isLoadMore) {
        RequestParams params = new RequestParams(
                URLs.WX_HOST + "invest/investList.html");
        // The same fixed filter values go with every request; only page changes between calls.
        params.addBodyParameter("type", "112");
        params.addBodyParameter("aprSearch", "-1");
        params.addBodyParameter("moneySearch", "-1");
        params.addBodyParameter("timeSearch", "-1");
        params.addBodyParameter("category", "1");
        params.addBodyParameter("status", "-2");
        params.addBodyParameter("order", "6");
        params.addBodyParameter("page", page + "");
        // Five rows are asked for per page.
        params.addBodyParameter("rows", "5");

        Xutil.request(HttpMethod.POST, params,
                new Xutil.CallResultBack() {

                    @Override
                    public void finish(int code, String msg, String result) {
                        // The answer is logged with its page number before the isAdded check, so
                        // it is logged even after the user has left.
                        CCLog.i("返回借款标-分页查询(趣豆计划)【page："+page+"】【JSon】" + result.toString());
                        // The user has left the screen: there is nothing to show the answer on.
                        if (!isAdded()) {
                            return;
                        }
                        // On failure the indicators stop, the server message shows, and a
                        // load-more's page step is undone; the list and adapter stay as they were.
                        if (code == 0) {// 回调给用户失败处理 提示
                            onLoad();
                            ToastUtil.show(msg);
                            if (isLoadMore) {
                                pageNum--;
                                if (pageNum < 1) {
                                    pageNum = 1;
                                }
                            }
                        } else if (code == 1) {
                            // Only code 1 is parsed as data.
                            JSONObject json;
                            try {
                                json = new JSONObject(result);
                                JSONObject data = json.optJSONObject("data");
                                // Without a data object nothing below runs, so the list, adapter
                                // and indicators are left as they were.
                                if (null != data) {
                                    JSONArray list = data.optJSONArray("list");
                                    // An empty later page means nothing was at the advanced page,
                                    // so pageNum steps back, for example from 4 to 3, and the next
                                    // load-more asks for page 4 again.
                                    if (list.length() == 0 && isLoadMore) {
                                        pageNum--;
                                        if (pageNum < 1) {
                                            pageNum = 1;
                                        }
                                    }
                                    JSONObject pageInfo = data.optJSONObject("page");
                                    // optInt gives 0 when pages is absent, and load-more is then
                                    // turned off below.
                                    endNum = pageInfo.optInt("pages");
                                    if (!isLoadMore) {
                                        // A first load or refresh starts a new list object, so
                                        // rows from earlier pages are dropped.
                                        mlist1 = new ArrayList<LiCaiInfo>();
                                    }
                                    // Server time from the response is subtracted from each row's
                                    // putStartTime, so the countdown is measured against the
                                    // server clock, not the device's.
                                    long nowTime = json.optLong("nowTime");

                                    // Recommended items go in ahead of the page rows of a first
                                    // load or refresh; a later page does not add them again.
                                    JSONArray recommendList = json.optJSONArray("recommendList");
                                    if (null != recommendList && !isLoadMore) {
                                        for (int i = 0; i < recommendList
                                                .length();i++) {
                                            JSONObject item = recommendList
                                                    .optJSONObject(i);
                                            LiCaiInfo mLiCaiInfo1 = new LiCaiInfo();
                                            mLiCaiInfo1.uuid = item
                                                    .optString("uuid");
                                            mLiCaiInfo1.name = item
                                                    .optString("name");
                                            mLiCaiInfo1.id = item
                                                    .optString("id");
                                            mLiCaiInfo1.percentum = item
                                                    .optDouble("scales");
                                            mLiCaiInfo1.picurl = item
                                                    .optString("picurl");
                                            mLiCaiInfo1.apr = item
                                                    .optDouble("apr");
                                            mLiCaiInfo1.timeLimit = item
                                                    .optInt("timeLimit");
                                            mLiCaiInfo1.borrowTimeType = item
                                                    .optInt("borrowTimeType");
                                            mLiCaiInfo1.category = item
                                                    .optInt("category");
                                            mLiCaiInfo1.account = item
                                                    .optDouble("account");
                                            // Recommended items get haveTime -1, which passes the
                                            // haveTime <= 0 check on tap, so their detail screen
                                            // opens at once.
                                            mLiCaiInfo1.haveTime = -1;
                                            // 添加
                                            mlist1.add(mLiCaiInfo1);
                                        }
                                    }

                                    // Page rows follow the recommended ones; on a first load with
                                    // two recommended items, the first page row is at mlist1 index
                                    // 2.
                                    for (int i = 0; i < list.length(); i++) {
                                        JSONObject item = list.optJSONObject(i);

                                        LiCaiInfo mLiCaiInfo1 = new LiCaiInfo();
                                        mLiCaiInfo1.uuid = item
                                                .optString("uuid");
                                        mLiCaiInfo1.name = item.optString("name");
                                        mLiCaiInfo1.id = item.optString("id");
                                        mLiCaiInfo1.percentum = item
                                                .optDouble("scales");
                                        mLiCaiInfo1.picurl = item
                                                .optString("picurl");
                                        mLiCaiInfo1.apr = item.optDouble("apr");
                                        mLiCaiInfo1.timeLimit = item
                                                .optInt("timeLimit");
                                        mLiCaiInfo1.borrowTimeType = item
                                                .optInt("borrowTimeType");
                                        mLiCaiInfo1.category = item
                                                .optInt("category");
                                        mLiCaiInfo1.account = item
                                                .optDouble("account");
                                        long putStartTime = item
                                                .optLong("putStartTime");
                                        // The value stays positive while the start is still ahead
                                        // of server time. For example, putStartTime 1000 and
                                        // nowTime 400 give 600, and a tap on that row does
                                        // nothing.
                                        mLiCaiInfo1.haveTime = putStartTime
                                                - nowTime;

                                        // 添加
                                        mlist1.add(mLiCaiInfo1);
                                    }

                                    // Compares the field pageNum, already rolled back above if the
                                    // page was empty. pageNum 2 of 5 keeps load-more on, while
                                    // pageNum 5 of 5 or any pageNum above endNum turns it off.
                                    if (pageNum < endNum) {
                                        mListView1.setPullLoadEnable(true);
                                    } else if (pageNum == endNum) {
                                        mListView1.setPullLoadEnable(false);
                                    } else {
                                        mListView1.setPullLoadEnable(false);
                                    }

                                    onLoad();

                                    // Load-more rows were added to mlist1, the same object passed
                                    // to the adapter's constructor, and the adapter is told to
                                    // redraw.
                                    if (isLoadMore) {
                                        mLiCaiAdapter1.notifyDataSetChanged();
                                    } else {
                                        // If the first page comes back with no rows at all, the
                                        // retry text is shown and any adapter already on the list
                                        // is given the empty list, so its old rows go.
                                        if (mlist1.isEmpty()) {
                                            tv_loadingInfo.setText("加载失败，请重新进入");
                                            tv_loadingInfo.setVisibility(View.VISIBLE);
                                            if (mLiCaiAdapter1 != null) {
                                                mLiCaiAdapter1.refresh(mlist1);
                                            }
                                        } else {
                                            // The adapter it replaces stops its rows' timers.
                                            if (mLiCaiAdapter1 != null) {
                                                mLiCaiAdapter1.cancelTimers();
                                            }
                                            // A fresh adapter over the new list replaces the old
                                            // one on every non-empty first load or refresh.
                                            mLiCaiAdapter1 = new YingJiHuaAdapter(
                                                    context,
                                                    mlist1);

                                            // Hides the status text and puts the loading string
                                            // back, in case an earlier empty load showed the retry
                                            // text.
                                            if (tv_loadingInfo.getVisibility() == View.VISIBLE) {
                                                tv_loadingInfo.setText(getResources().getString(R.string.loading_text));
                                                tv_loadingInfo.setVisibility(View.GONE);
                                            }
                                            mListView1.setAdapter(mLiCaiAdapter1);
                                            // The click listener is set again with each new
                                            // adapter; it reads mlist1 at tap time, so it sees the
                                            // list as it is then.
                                            mListView1
                                                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(
                                                                AdapterView<?> parent,
                                                                View view,
                                                                int position, long id) {
                                                            // 跳转
                                                            if (BaseActivity
                                                                    .islogin()) {
                                                                // The tap position is one past the item index, so
                                                                // position 1 maps to mlist1 index 0. Category 2
                                                                // items go to the rule request instead of the detail
                                                                // screen.
                                                                if (mlist1
                                                                        .get(
                                                                                position - 1)
                                                                        .category == 2) {
                                                                    getInPutToNextDo(mlist1
                                                                            .get(position - 1));
                                                                } else {
                                                                    // Other items open the detail screen only once
                                                                    // haveTime is zero or below, read through the
                                                                    // adapter's list; a row still counting down ignores
                                                                    // the tap.
                                                                    if (mLiCaiAdapter1
                                                                            .getmList()
                                                                            .get(
                                                                                    position - 1).haveTime <= 0) {
                                                                        Intent intent = new Intent();
                                                                        // The detail screen receives the item's name and
                                                                        // uuid.
                                                                        intent.putExtra(
                                                                                "name",
                                                                                mlist1.get(
                                                                                        position - 1).name);
                                                                        intent.putExtra(
                                                                                "uuid",
                                                                                mlist1.get(
                                                                                        position - 1).uuid);
                                                                        intent.setClass(
                                                                                getActivity(),
                                                                                LiCaiChanPinInfo.class);
                                                                        getActivity()
                                                                                .startActivity(
                                                                                        intent);
                                                                    }
                                                                }
                                                            } else {
                                                                // When not logged in, a dialog offers the login
                                                                // screen, and either button closes it.
                                                                CustomDialog.Builder builder = new CustomDialog.Builder(
                                                                        context);
                                                                builder.setTitle(R.string.prompt);
                                                                builder.setMessage("操作失败，请先登录");
                                                                builder.setPositiveButton(
                                                                        R.string.confirm,
                                                                        new android.content.DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(
                                                                                    DialogInterface dialog,
                                                                                    int which) {
                                                                                Intent intent = new Intent();
                                                                                intent.setClass(
                                                                                        getActivity(),
                                                                                        LoginActivity.class);
                                                                                getActivity()
                                                                                        .startActivity(
                                                                                                intent);
                                                                                dialog.dismiss();
                                                                            }
                                                                        });
                                                                builder.setNegativeButton(
                                                                        R.string.cancel,
                                                                        new android.content.DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(
                                                                                    DialogInterface dialog,
                                                                                    int which) {
                                                                                dialog.dismiss();
                                                                            }
                                                                        });
                                                                builder.create()
                                                                        .show();
                                                            }
                                                        }
                                                    });
                                        }
                                    }


                                }

                            } catch (JSONException e) {
                                // A response that is not valid JSON is printed and otherwise
                                // ignored.
                                e.printStackTrace();
                            }


                        }

                    }
                });
    }

    /**
     * Fetches the investment rule for a category 2 item. It combines the item's own fields with
     * the rule response into mLimitsBuyInfo and opens the purchase screen with it.
     */
    private void getInPutToNextDo(final LiCaiInfo mLiCaiInfo) {
        // The progress dialog is shown before the request starts.
        ApiAccess.showCustomProgress(getActivity(), "正在生成,请稍候...", false);
        RequestParams params = new RequestParams(
                URLs.WX_HOST + "invest/investRule.html");
        // The item is identified by its uuid alone, and money is sent empty.
        params.addBodyParameter("uuid", mLiCaiInfo.uuid);
        params.addBodyParameter("money", "");

        Xutil.request(HttpMethod.POST, params,
                new Xutil.CallResultBack() {

                    @Override
                    public void finish(int code, String msg, String result) {
                        CCLog.i("【借款标-获取借款标规则Code&&Json】code:" + code
                                + " result:" + result);
                        // Failure shows the server message and opens nothing.
                        if (code == 0) {// 回调给用户失败处理 提示
                            ToastUtil.show("" + msg);
                        } else if (code == 1) {
                            JSONObject json;
                            try {
                                json = new JSONObject(result);
                                // useMoney is stored in StatisticsInfo as a string, outside this
                                // fragment.
                                StatisticsInfo.setUseMoney(json.optString("useMoney"));
                                mLimitsBuyInfo = new LimitsBuyInfo();
                                // Identity, name, category and apr come from the tapped row. The
                                // amounts, term and allowed extras come from the rule response,
                                // where optDouble gives NaN, optInt 0 and optBoolean false for an
                                // absent key.
                                mLimitsBuyInfo.id = mLiCaiInfo.id;
                                mLimitsBuyInfo.uuid = mLiCaiInfo.uuid;
                                mLimitsBuyInfo.name = mLiCaiInfo.name;
                                mLimitsBuyInfo.category = mLiCaiInfo.category;
                                mLimitsBuyInfo.apr = mLiCaiInfo.apr;
                                // shopMoney starts at 0.0 for every purchase opened from this
                                // list.
                                mLimitsBuyInfo.shopMoney = 0.0;
                                mLimitsBuyInfo.accountWait = json.optDouble("accountWait");
                                mLimitsBuyInfo.profitStr = json.optDouble("profitStr");
                                mLimitsBuyInfo.timeLimit = json.optInt("timeLimit");
                                mLimitsBuyInfo.timeType = json.optInt("timeType");
                                mLimitsBuyInfo.canUseExperience = json.optBoolean("canUseExperience");
                                mLimitsBuyInfo.canUseRate = json.optBoolean("canUseRate");
                                // redPacketsRule is carried as the raw string from the response.
                                mLimitsBuyInfo.redPacketsRule = json.optString("redPacketsRule");
                                mLimitsBuyInfo.canUseRedEnvelope = json.optBoolean("canUseRedEnvelope");
                                // The purchase screen takes it from here, as from the detail screen.
                                Intent intent = new Intent(context, LiCaiBuy.class);
                                // LimitsBuyInfo travels as one extra under the key mLimitsBuyInfo,
                                // and buypwd is passed empty.
                                intent.putExtra("mLimitsBuyInfo", mLimitsBuyInfo);
                                intent.putExtra("buypwd", "");
                                getActivity().startActivity(intent);

                            } catch (Exception e) {
                            }
                        }
                    }
                });

    }

}

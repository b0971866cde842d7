/*
 * Fetches the user's 红包 with one GET request, turns each JSON entry into a HongBaoInfo, and shows
 * either the list or a message in the shared coupon fragment layout. onActivityCreated shows the
 * loading text, hides the list and starts getInfo. The request callback fills the mlist field and
 * then sends message 1, and the handler reads mlist to choose between 暂无数据 and an adapter-backed
 * list. mlist must therefore be fully built before the message is sent.
 */
package com.rallalix.mine.youhuiquan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.adapter.HongBaoAdapter;
import com.rallalix.base.HongBaoInfo;
import com.rallalix.common.api.URLs;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.Xutil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * Loads all of the user's 红包 in one request and shows the list, 暂无数据, or why the request failed.
 */
public class MineYouHuiQuanFragment01 extends Fragment {

    private Context context;
    private TextView tv_noInfo;
    private ListView mListView;
    /**
     * Replaced by a new list on each successful response; the handler reads it on message 1 and
     * passes it to HongBaoAdapter.
     */
    List<HongBaoInfo> mlist;
    private HongBaoAdapter mHongBaoAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_mine_youhuiquan_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context=getView().getContext();
        tv_noInfo=(TextView)getView().findViewById(R.id.tv_noInfo);
        tv_noInfo.setText("努力加载中，请稍后...");
        mListView=(ListView)getView().findViewById(R.id.YouHuiQuanListView);
        // Hidden until the handler knows there is at least one entry, so an empty list never shows
        // under the loading text.
        mListView.setVisibility(View.GONE);
        getInfo();
    }


    private void getInfo() {


        // A single request for page 1; no further pages are fetched, so entries beyond what the
        // server returns for this page never appear.
        RequestParams params = new RequestParams(URLs.WX_HOST + "user/redEnvelopeJSON.html?status=99&page=1&rows=99");

        Xutil.request(HttpMethod.GET, params, new Xutil.CallResultBack() {
            @Override
            public void finish(int code, String msg, String result) {


                CCLog.i("当前用户的所有红包【JSon】" + result);

                try {

                    // Any other code (a failed request or a body that is not JSON) shows its
                    // message in place of the loading text.
                    if (code == 1) {
                        JSONObject json = new JSONObject(result);
                        int totalNum = json.optInt("total");
                        // The server's clock from the response; expiry is judged against it, not
                        // the device clock. A missing nowTime reads as 0, and then no entry with a
                        // non-negative expiredTime counts as expired.
                        long nowTime = json.optLong("nowTime");


                        // Created before the total check, so a total of 0, a missing total or a
                        // missing data object still yields an empty list and the handler shows
                        // 暂无数据.
                        mlist = new ArrayList<HongBaoInfo>();

                        if (totalNum >= 1) {


                            JSONObject dataJson = json.optJSONObject("data");
                            if (dataJson != null) {

                                JSONArray datajsonArray = dataJson.optJSONArray("list");
                                for (int i = 0; i < datajsonArray.length(); i++) {

                                    JSONObject objectdata = datajsonArray.optJSONObject(i);

                                    HongBaoInfo mHongBaoInfo = new HongBaoInfo();
                                    mHongBaoInfo.id = objectdata.optString("id");
                                    mHongBaoInfo.amount = objectdata.optInt("amount");
                                    mHongBaoInfo.addTime = objectdata.optLong("addTime");
                                    mHongBaoInfo.expiredTime = objectdata.optLong("expiredTime");
                                    mHongBaoInfo.type = objectdata.optInt("type");
                                    // optInt gives 0 when status is absent.
                                    mHongBaoInfo.Status = objectdata.optInt("status");

                                    // The comparison is strict: nowTime 2000 with expiredTime 1500
                                    // sets Status to -1 whatever the server sent, while equal
                                    // times keep the server's status.
                                    if (nowTime > mHongBaoInfo.expiredTime) {//已过期

                                        mHongBaoInfo.Status = -1;
                                    }

                                    mHongBaoInfo.sourceType = objectdata.optString("sourceType");

                                    mlist.add(mHongBaoInfo);

                                }

                            }
                        }

                        // The list is complete here; the view changes for the result happen in
                        // handleMessage on the handler's thread.
                        handler.sendEmptyMessage(1);
                    } else {
                        tv_noInfo.setText(msg);
                    }
                } catch (JSONException e) {
                    // Not reached for a malformed body: Xutil has parsed it and gives code 0.
                    e.printStackTrace();
                }


            }
        });

    }

    /**
     * Built with the no-argument constructor when the fragment object is created, so its messages
     * run on that thread's Looper, the main thread when the activity's field initializer creates
     * the fragments.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {

                    if(mlist.isEmpty()){
                        tv_noInfo.setText("暂无数据");
                        mListView.setVisibility(View.GONE);
                        tv_noInfo.setVisibility(View.VISIBLE);
                    }else {

                        // Reset while hidden, so that if the text view is shown again it reads as
                        // loading instead of an old message.
                        tv_noInfo.setText("努力加载中，请稍后...");
                        tv_noInfo.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);

                        // A new adapter is built for each result rather than refreshing an earlier
                        // one.
                        mHongBaoAdapter = new HongBaoAdapter(context, mlist);
                        mListView.setAdapter(mHongBaoAdapter);

                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            }
                        });
                    }
                    break;
                }
                // Messages other than 1 are ignored.
                default:
                    break;
            }
        }
    };


}

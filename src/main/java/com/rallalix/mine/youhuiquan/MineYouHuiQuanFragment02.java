/*
 * Fetches the user's 加息券 with one GET request, builds a JiaXiQuanInfo for each JSON entry, and
 * shows the list or a message in the same layout as the 红包 page. onActivityCreated shows the
 * loading text and starts getInfo; the callback stores the parsed entries in mlist and sends
 * message 1, after which the handler picks the empty-state text or the adapter-backed list. The
 * list has to be finished before the message goes out, since the handler reads the shared field
 * directly.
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
import com.rallalix.adapter.JiaXiQuanAdapter;
import com.rallalix.base.JiaXiQuanInfo;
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

public class MineYouHuiQuanFragment02 extends Fragment {

    private Context context;
    private TextView tv_noInfo;
    private ListView mListView;
    /**
     * A fresh list is assigned on each successful response; the handler hands it to
     * JiaXiQuanAdapter.
     */
    List<JiaXiQuanInfo> mlist;
    private JiaXiQuanAdapter mJiaXiQuanAdapter;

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
        // Unlike the 红包 page, the list is not hidden here, so until the result arrives its
        // visibility is whatever the layout sets.
        mListView=(ListView)getView().findViewById(R.id.YouHuiQuanListView);
        getInfo();
    }


    private void getInfo() {


        // Only page 1 is requested and no follow-up pages are fetched.
        RequestParams params = new RequestParams(URLs.WX_HOST + "user/myRateInterestList.html?status=99&page=1&rows=99");

        Xutil.request(HttpMethod.GET, params, new Xutil.CallResultBack() {
            @Override
            public void finish(int code, String msg, String result) {


                CCLog.i("当前用户的所有加息券【JSon】" + result);

                try {

                    // Any other code (a failed request or a body that is not JSON) shows its
                    // message in place of the loading text.
                    if (code == 1) {
                        JSONObject json = new JSONObject(result);
                        int totalNum = json.optInt("total");
                        // Expiry uses this server time; when nowTime is missing it reads as 0, so
                        // an entry with a non-negative endTime is not marked expired.
                        long nowTime = json.optLong("nowTime");


                        // Set up before the total check, so a zero or missing total, or a missing
                        // rows object, still leads to 暂无数据.
                        mlist = new ArrayList<JiaXiQuanInfo>();

                        if (totalNum >= 1) {


                            // Entries sit under a rows object here, not under data as in the 红包
                            // response.
                            JSONObject dataJson = json.optJSONObject("rows");
                            if (dataJson != null) {

                                JSONArray datajsonArray = dataJson.optJSONArray("list");
                                for (int i = 0; i < datajsonArray.length(); i++) {

                                    JSONObject objectdata = datajsonArray.optJSONObject(i);

                                    JiaXiQuanInfo mJiaXiQuanInfo = new JiaXiQuanInfo();
                                    mJiaXiQuanInfo.id = objectdata.optString("id");
                                    mJiaXiQuanInfo.sourceType = objectdata.optString("sourceType");
                                    mJiaXiQuanInfo.addTime = objectdata.optLong("addTime");
                                    mJiaXiQuanInfo.endTime = objectdata.optLong("endTime");
                                    // optDouble gives NaN, not 0, when upApr is absent.
                                    mJiaXiQuanInfo.upApr = objectdata.optDouble("upApr");

                                    mJiaXiQuanInfo.Status = objectdata.optInt("status");

                                    // Uses endTime rather than expiredTime: with nowTime 3000 and
                                    // endTime 2999 the entry's Status becomes -1; with endTime
                                    // 3000 the server's status stays.
                                    if (nowTime > mJiaXiQuanInfo.endTime) {//已过期

                                        mJiaXiQuanInfo.Status = -1;
                                    }


                                    mlist.add(mJiaXiQuanInfo);

                                }

                            }
                        }

                        // Sent only after every entry has been added to mlist.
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

                        // Resetting the hidden text means a later reveal shows the loading
                        // message, not a stale error.
                        tv_noInfo.setText("努力加载中，请稍后...");
                        tv_noInfo.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);

                        // Each result gets a new adapter over the new list.
                        mJiaXiQuanAdapter = new JiaXiQuanAdapter(context, mlist);
                        mListView.setAdapter(mJiaXiQuanAdapter);

                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            }
                        });
                    }
                    break;
                }
                // Any other message code is ignored.
                default:
                    break;
            }
        }
    };


}

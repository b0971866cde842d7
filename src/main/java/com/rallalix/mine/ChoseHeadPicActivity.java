/*
 * Lets the user pick an avatar from pictures listed by the server. getImageinfo fetches the list,
 * fills mlist, shows it in a grid and only then attaches the item click listener. A click passes
 * the chosen picture number and its position to SetImageinfo, which posts the choice. On success
 * SetImageinfo stores that entry's picture path through SafetyInfo and closes the screen.
 */
package com.rallalix.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.rallalix.R;
import com.rallalix.adapter.ChoseHeadPicAdapter;
import com.rallalix.base.ChoiseHeadPic;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SafetyInfo;
import com.rallalix.common.base.SupportDisplay;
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
 * @功能描述:头像选择
 */
public class ChoseHeadPicActivity extends CommonActivity implements View.OnClickListener {

    private GridView gr_headlist;
    /**
     * Filled once by getImageinfo; a grid position indexes it both for the id to send and, after
     * success, for the path to store.
     */
    private List<ChoiseHeadPic> mlist;
    private ChoseHeadPicAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_choise_headpic);
        setTitle("头像选择");
        super.onCreate(savedInstanceState);
        gr_headlist = (GridView) findViewById(R.id.gr_headlist);
        // Created before the request so the callback has a list to append to.
        mlist = new ArrayList<ChoiseHeadPic>();
        getImageinfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Grid clicks go through the item listener set in getImageinfo; this view listener does
     * nothing.
     */
    @Override
    public void onClick(View v) {
    }

    private void getImageinfo() {
        // A plain GET with no parameters.
        RequestParams params = new RequestParams(URLs.WX_HOST + "member/info/getAvatarPicPathList.html");
        Xutil.request(HttpMethod.GET, params, new Xutil.CallResultBack() {

            @Override
            public void finish(int code, String msg, String result) {
                CCLog.i(code + ":" + msg + ":" + result);
                try {
                    // Only code 1 is handled; any other result leaves the grid empty and without a
                    // click listener.
                    if (code == 1) {
                        JSONObject ob = new JSONObject(result);
                        // "data" is read as a string and parsed again, which works whether the
                        // server sends a JSON array or a string holding one.
                        JSONArray array = new JSONArray(ob.optString("data"));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            ChoiseHeadPic mChoiseHeadPic = new ChoiseHeadPic();
                            // picPath is kept for storing after a successful choice, and picNo is
                            // what the server is sent.
                            mChoiseHeadPic.setImg_str(object.optString("picPath"));
                            mChoiseHeadPic.setImageid(object.optString("picNo"));
                            mlist.add(mChoiseHeadPic);
                        }
                        mAdapter = new ChoseHeadPicAdapter(ChoseHeadPicActivity.this, mlist);
                        gr_headlist.setAdapter(mAdapter);
                        gr_headlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
                                                    long arg3) {
                                // The position travels along so the success handler can look up
                                // the same entry's path.
                                SetImageinfo(mlist.get(position).getImageid(), position);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * id is the picture number sent as avaPic; position locates the entry whose path is stored
     * when the server accepts it.
     */
    private void SetImageinfo(String id, final int position) {
        RequestParams params = new RequestParams(URLs.WX_HOST + "member/info/faceUpload.html");
        params.addBodyParameter("avaPic", id);
        Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {

            @Override
            public void finish(int code, String msg, String result) {

                // Only code 1 is acted on; other results show nothing and keep the screen open for
                // another pick.
                if (code == 1) {
                    SafetyInfo.setHideUrl(mlist.get(position).getImg_str());
                    showToast(msg);
                    ChoseHeadPicActivity.this.finish();
                }

            }
        });
    }

    @Override
    protected void resetLayout() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.re_choise_headpic_layout);
        SupportDisplay.resetAllChildViewParam(layout);
    }

}

/*
 * Abstract base screen for the app. onCreate adds each instance to the application's activity list
 * and stores it in the static mBaseActivity, which the static navigation and push-alias helpers
 * use as their Context, so they act through whichever subclass was created last. setContentView
 * can add status-bar padding and a background color on API 19+, then always calls the subclass's
 * resetLayout. Login state is judged from a stored login time in seconds. checkversion and
 * refreshCapital fetch JSON through Xutil and either show update dialogs or fill StatisticsInfo
 * before calling back, while onStop and onResume together demand the gesture lock after a return
 * from background.
 */
package com.rallalix.common.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.rallalix.R;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.BaseApplacation;
import com.rallalix.common.base.GlobalVariable;
import com.rallalix.common.base.StatisticsInfo;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.base.UserInfo;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.StringUtils;
import com.rallalix.common.util.ToastUtil;
import com.rallalix.common.util.UIHelper;
import com.rallalix.common.util.Utils;
import com.rallalix.common.util.Xutil;
import com.rallalix.home.HomeActivity;
import com.rallalix.login.LoginActivity;
import com.rallalix.mine.Gesture_PasswordActivity;
import com.laolang.rallalix.common.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Subclasses must implement resetLayout, which both setContentView overrides call after the
 * content view is set.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Set in onCreate to the newest instance; the static helpers, finish() and the network checks
     * launch from or query this instance rather than from the caller.
     */
    protected static BaseActivity mBaseActivity = null;
    protected BaseApplacation mApplication = null;
    /**
     * Recomputed from the current configuration in onCreate, onConfigurationChanged and onResume.
     */
    public boolean isLandscape = false;
    protected boolean mBtnIsCancelButton = false;
    protected boolean mBtnIsLogout = false;
    /**
     * When true, setContentView colors and pads the whole inflated layout; it is checked before
     * isAddTradition, so a subclass must clear it for setTopNoColor to have any effect.
     */
    protected boolean isTradition=true;
    protected boolean isAddTradition=false;
    public static boolean mIsRunFirst=false;
    /**
     * Holds a color resource id for setBackgroundResource; -1 means none was set, and
     * setContentView then falls back to R.color.Theme_orange.
     */
    private int ToalBarColor=-1;
    /**
     * When true, refreshCapital skips showing its progress dialog.
     */
    protected boolean isMinePage=false;
    /**
     * Cleared by onStop once the app's process leaves the foreground; onResume reads it to decide
     * whether to demand the gesture lock.
     */
    private boolean isActive=true;
    /**
     * Id of the child view that gets only status-bar padding, chosen through setTopNoColor.
     */
    int mrootViewid;
    /**
     * ToGestPage does nothing while this is false.
     */
    protected static boolean isLockPageOpened=false;



    /**
     * Registers userName as a push alias on a new thread; every exception is only printed, so the
     * caller never learns whether it worked. PushAgent is obtained from mBaseActivity, so an
     * activity must have been created first.
     */
    public static void setTag(String userName) {
        final PushAgent mPushAgent = PushAgent.getInstance(mBaseActivity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CCLog.i("【友盟添加TAG userName】"+userName);
                    mPushAgent.addAlias(userName, "SINA_WEIBO");
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                } catch (k.e e1) {
                    e1.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Mirror of setTag that removes the alias, with the same thread and exception handling.
     */
    public static void removeTag(String userName) {
        final PushAgent mPushAgent = PushAgent.getInstance(mBaseActivity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CCLog.i("【友盟删除TAG userName】"+userName);
                    mPushAgent.removeAlias(userName, "SINA_WEIBO");
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                } catch (k.e e1) {
                    e1.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * Must be called before setContentView, which is the only place the value is read.
     */
    protected void setToalBarColor(int Color){
        ToalBarColor=Color;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the application registration and the mBaseActivity assignment below.
        PushAgent.getInstance(this).onAppStart();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else
            isLandscape = false;
        mApplication=(BaseApplacation) this.getApplication();
        // Adds this instance to the application's activity list whose size finish() checks.
        mApplication.add(this);
        mBaseActivity = this;
        // Runs after isLandscape is set so display parameters match the current orientation.
        SupportDisplay.initLayoutSetParams(this);

    }
    /**
     * The argument is ignored; this goes straight to the platform finish and skips the
     * last-activity redirect in finish().
     */
    public void finish(boolean all) {
        super.finish();
    }

    @Override
    public void finish() {

        // If this is the only activity in the application's list, closing it would leave no
        // screen, so HomeActivity is started with CLEAR_TOP instead and this activity is not
        // finished.
        if (BaseApplacation.getInstance().getmActivityList().size()==1){
            Intent intent=new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(mBaseActivity, HomeActivity.class);
            mBaseActivity.startActivity(intent);
        }else{
            super.finish();
        }

    }


    /**
     * 跳转到登录页面
     */
    public static void ToLogin() {
        // mBaseActivity is the launching context, so at least one BaseActivity must have been
        // created. CLEAR_TOP finishes any activities above an existing LoginActivity in the task.
        Intent intent=new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(mBaseActivity, LoginActivity.class);
        mBaseActivity.startActivity(intent);
    }


    /**
     *  跳转到各个页面
     * @param activity 目标页面
     */
    public static void ToActivity(Class<?> activity){
        // Same pattern as ToLogin for any target class; with CLEAR_TOP an instance already in the
        // task is brought forward and those above it are closed.
        Intent intent=new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(mBaseActivity, activity);
        mBaseActivity.startActivity(intent);
    }

    /**
     * 跳转到手势界面
     */
    public static void ToGestPage(){
        // Opens the gesture page with isFromScreenOFF set to true, and only while isLockPageOpened
        // is true.
        if (isLockPageOpened){
            Intent intent=new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isFromScreenOFF",true);
            intent.setClass(mBaseActivity, Gesture_PasswordActivity.class);
            mBaseActivity.startActivity(intent);
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reads the resources' configuration rather than newConfig, then refreshes display
        // parameters before passing the change to the superclass.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else
            isLandscape = false;
        SupportDisplay.initLayoutSetParams(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        // Paired with MobclickAgent.onResume in onResume for session tracking.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Keeps the resetLayout call that the int-resource overload also makes.
        super.setContentView(view, params);
        resetLayout();
    }



    @SuppressLint("InlinedApi")
    @Override
    public void setContentView(int layoutResID) {


        // From API 19 the layout is inflated here so padding can be set on its root before it is
        // attached; inflating with a null parent drops the root's XML layout parameters.
        if (Build.VERSION.SDK_INT >= 19){
            View v = LayoutInflater.from(this).inflate(layoutResID,null);
            if (isTradition){
                if (ToalBarColor!=-1){
                    v.setBackgroundResource(ToalBarColor);
                }else{
                    v.setBackgroundResource(R.color.Theme_orange);
                }
                // Top padding equal to the status bar height keeps content below the bar, and the
                // padded strip shows the background color set just above.
                v.setPadding(0, getStatusBarHeight(), 0, 0);
            }else if (isAddTradition){
                // Only the view with mrootViewid is padded; that id must exist in this layout or
                // findViewById returns null.
                v.findViewById(mrootViewid).setPadding(0, getStatusBarHeight(), 0, 0);
            }
            super.setContentView(v);
        }else {
            // Below API 19 no padding or background color is applied.
            super.setContentView(layoutResID);
        }
        resetLayout();

    }
    /**
     * Takes effect only if called before setContentView and with isTradition cleared.
     */
    public void setTopNoColor(int id){
        mrootViewid=id;
        isAddTradition=true;
    }
    public int getStatusBarHeight(){
        int result = 0;
        // Looks up the platform's own dimension; if it is missing the height stays 0 and no
        // padding is added.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    public void baseStartActivity(Context packageContext, Class<?> cls) {
        Intent intent = new Intent(packageContext, cls);
        baseStartActivity(intent);
    }

    /**
     * setFlags replaces any flags the caller put on the intent, so an existing instance of the
     * target is reused and receives onNewIntent instead of a new one being created.
     */
    public void baseStartActivity(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    protected void baseAddFragment(int container, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A null fragment still commits an empty transaction. An already added fragment is just
        // shown; otherwise replace removes whatever fragments the container holds.
        if (fragment != null) {
            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.replace(container, fragment);
            }
        }

        fragmentTransaction.commit();
    }


    /**
     * 摇晃界面动画
     * @param view
     */
    protected void shakeLayout(View view){
        // The animation is loaded every time but started only on a non-null, visible view.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.animlayout);
        if (view!=null&&view.getVisibility()==View.VISIBLE){
            view.startAnimation(shake);
        }
    }

    protected abstract void resetLayout();

    /**
     * Never returns null: a missing extra yields the empty string.
     */
    protected String getStringExtra(String key) {
        String result = "";
        if (getIntent().getStringExtra(key) != null)
            result = getIntent().getStringExtra(key);
        return result;
    }

    /**
     * Restores full window opacity when a popup closes, undoing dimming done with backgroundAlpha.
     */
    class poponDismissListener implements  PopupWindow.OnDismissListener
    {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha)
    {
        // Changes the alpha of this activity's whole window, from 0.0 (transparent) to 1.0
        // (opaque).
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    public void callPhone(String telNo){
        // ACTION_CALL dials at once without a confirmation screen and needs the CALL_PHONE
        // permission; numbers that Utils.isStringEmpty rejects are skipped.
        if (!Utils.isStringEmpty(telNo)){
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+telNo));
            startActivity(intent);
        }
    }

    public void telDialog(String msg,final String telNo){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The positive button calls the number through callPhone; the negative button has no
        // listener and only closes the dialog.
        builder.setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                callPhone(telNo);

            }
        }).setNegativeButton("取消", null);

        AlertDialog ad = builder.create();

        ad.show();
    }

    public void showToast(final String info) {
        // Posted to the UI thread so it can be called from network callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(info);
            }
        });
    }


    /**
     * 判断用户 是否登录成功
     */
    public static boolean islogin() {

        // The stored login time is in seconds. Example: logged in at 1000 and now 1000 + 2592000
        // gives a difference of 2592000, which is not below the limit, so the user counts as
        // logged out.
        boolean login=true;
        String logintime=UserInfo.getLogin_TimeMillis();
        if (logintime==null||logintime.isEmpty()){
            login=false;
        }else{
            // A stored value that is not a number makes parseLong throw NumberFormatException.
            long logtime=Long.parseLong(logintime);
            long nowtime=System.currentTimeMillis()/1000;
            if (nowtime-logtime>=2592000){
               login=false;
            }
        }
        return login;
    }


    /**
     * 退出用户登录
     */
    public boolean outlogin() {

        // Returns whatever clearLogin_TimeMillis reports; islogin depends on that same stored
        // time.
        return UserInfo.clearLogin_TimeMillis();
    }

    /**
     * 获取Access_Token
     * @return
     */
    public String getToKen(){
        // Null when there is no login time. Example: logged in 100 s ago gives 100 < 1800, so the
        // stored token is returned without a refresh.
        String access_token=null;
        String logintime=UserInfo.getLogin_TimeMillis();
        if (logintime==null||logintime.isEmpty()){

        }else{
            long logtime=Long.parseLong(logintime);
            long nowtime=System.currentTimeMillis()/1000;
            if (nowtime-logtime<1800){
                access_token=UserInfo.getAccess_token();
            }else{
                refresh_Access_Token();
                access_token=UserInfo.getAccess_token();
            }
        }
        return  access_token;
    }


    /**
     * 刷新 access_token
     */
    private void refresh_Access_Token(){
        String url="https://203.0.113.10:8443/api1/auth/refresh_token";
        RequestParams params=new RequestParams(url);
        params.addHeader("",UserInfo.getRefreshToken());
        // The post returns at once and its callback runs later.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                UserInfo.setAccess_token("");

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CCLog.e(ex.getMessage());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    public  void toastNotLogin(Context context){
        UIHelper.ToastMessage(context, "您还未登录，请登录后操作。");
    }

    public boolean isNetConnected() {
        // Queries the connectivity service through mBaseActivity, not through this instance.
        ConnectivityManager cm = (ConnectivityManager) mBaseActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected; no active network gives false.
        return ni != null && ni.isConnectedOrConnecting();
    }

    public void checkNetValid() {
        if (!isNetConnected()) {
            UIHelper.ToastMessage(mBaseActivity, mBaseActivity.getResources().getString(R.string.network_disabled));
        }
    }
    public String getIMEI(){
        return StringUtils.getIMEI() ;
    }
    /**
     * 版本控制
     */
    protected void checkversion() {
        // isNoftfy lives on the GlobalVariable singleton and is set by the "later" button, so
        // after that tap checks stop until the flag is reset.
        if (!GlobalVariable.getInstance().isNoftfy) {
            String url = URLs.WX_HOST + "version/list.html";
            RequestParams params = new RequestParams(url);
            Xutil.request(HttpMethod.GET, params, new Xutil.CallResultBack() {

                @Override
                public void finish(int code, String msg, String result) {
                    CCLog.i("更新日志" + result);
                    // Only code 1 is parsed; other codes show nothing.
                    if (code == 1) {
                        try {
                            // An absent "versionNumber" object throws and lands in the catch: no dialog.
                            JSONObject storeObject = new JSONObject(result).getJSONObject("versionNumber");
                            String limit = storeObject.optString("minVersionNumber");
                            String newest = storeObject.optString("versionNumber");
                            final String url = storeObject.optString("url");
                            String localVersion = Utils.getVersionName(BaseActivity.this);
                            // Example: local 1.2.0, minimum 1.3, newest 1.4 gives limitCompare < 0
                            // and the dialog without a dismiss button; local 1.3.5 against newest
                            // 1.4 gives only the optional dialog. An absent minimum arrives as ""
                            // and counts as 0, so it never forces an update.
                            int limitCompare = compareVersion(localVersion, limit);
                            int newestCompare = compareVersion(localVersion, newest);
                            if (limitCompare < 0) {
                                showUpdateDialogTwo(newest, "你的版本太低，更新后才能继续使用", url);
                            } else if (newestCompare < 0) {
                                showUpdateDialog(newest, "发现可以更新的版本", url);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }

    }


    /** Compares two versions such as 1.10.0 and 1.9.0 part by part, as numbers. */
    private static int compareVersion(String a, String b) {
        // Example: 1.10.0 against 1.9.0 ties on part 0, then 10 > 9 returns a positive value;
        // missing parts count as 0, so 1.2 equals 1.2.0.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** The number of a version's i-th part; 0 where it has no such part. */
    private static int versionPart(String[] parts, int i) {
        // Non-digits are stripped and a "0" is prefixed, so "3beta" becomes "03" (3) and "rc"
        // becomes "0" (0); digits beyond int range make parseInt throw NumberFormatException.
        return i < parts.length ? Integer.parseInt("0" + parts[i].replaceAll("\\D", "")) : 0;
    }

    private void showUpdateDialog(String version, String describe, final String url) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("更新提醒");
        builder.setMessage("最新版本号    V" + version + "\n" + describe);

        //点击立即更新按钮，打开下载地址
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse(url);
                Intent intenturl = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intenturl);
            }
        });
        //本次运行期间不再提醒
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stops checkversion from running again while the flag stays set.
                GlobalVariable.getInstance().isNoftfy = true;
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Offers only the update button, unlike showUpdateDialog, which also has a button that
     * postpones the prompt.
     */
    private void showUpdateDialogTwo(String version, String describe, final String url) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("更新提醒");
        builder.setMessage("最新版本号    V" + version + "\n" + describe);

        //点击更新按钮，打开下载地址
        builder.setPositiveButton("点击更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse(url);
                Intent intenturl = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intenturl);
            }
        });
        builder.create().show();
    }

    /**
     * 刷新资金
     * @param mfinishBack
     */
    public void refreshCapital(final FinishBack mfinishBack) {
        // On the mine page no progress dialog is shown.
        if (!isMinePage){
            ApiAccess.showCustomProgress(this,"请稍后...",false);
        }

        String url = URLs.WX_HOST + "member/investHandleMoney.html";
        RequestParams params = new RequestParams(url);
        Xutil.request(HttpMethod.GET, params, new Xutil.CallResultBack() {

            @Override
            public void finish(int code, String msg, String result) {
                CCLog.i("返回当前用户的资金统计信息【JSon】" + result.toString());
                if (code == 1) {

                    try {
                        JSONObject json = new JSONObject(result);
                        // optString yields "" for absent keys, so any missing top-level field is
                        // stored as an empty string.
                        StatisticsInfo.setSignStatus(json.optString("signStatus"));
                        StatisticsInfo.setTodayEarnAmount(json.optString("todayEarnAmount"));
                        StatisticsInfo.setEarnAmount(json.optString("earnAmount"));
                        StatisticsInfo.setInterest(json.optString("interest"));
                        StatisticsInfo.setCapital(json.optString("capital"));
                        StatisticsInfo.setMonthEarnAmount(json.optString("monthEarnAmount"));
                        StatisticsInfo.setQuarterEarnAmount(json.optString("quarterEarnAmount"));
                        StatisticsInfo.setYearEarnAmount(json.optString("yearEarnAmount"));
                        // "account" is read with getJSONObject, so its absence throws and lands in
                        // the catch, which reports finish(false).
                        JSONObject account = json.getJSONObject("account");
                        StatisticsInfo.setUseMoney(account.optString("useMoney"));
                        StatisticsInfo.setUseMoneyDisp(account.optString("useMoneyDisp"));
                        StatisticsInfo.setCollection(account.optString("collection"));
                        StatisticsInfo.setCollectionDisp(account.optString("collectionDisp"));
                        StatisticsInfo.setNoUseMoney(account.optString("noUseMoney"));
                        StatisticsInfo.setNoUseMoneyDis(account.optString("noUseMoneyDis"));
                        StatisticsInfo.setTotal(account.optString("total"));
                        StatisticsInfo.setTotalDis(account.optString("totalDisp"));
                        StatisticsInfo.setInvestIngAmount(account.optString("investIngAmount"));
                        // tppAccount is optional: when it is absent the stored value becomes "0".
                        JSONObject cunqianguan = json.optJSONObject("tppAccount");
                        if (cunqianguan != null) {
                            StatisticsInfo.setTppAccount(cunqianguan.optString("totalBonus"));
                        } else {
                            StatisticsInfo.setTppAccount("0");
                        }
                        // Reports success only after every field above has been stored.
                        mfinishBack.finish(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mfinishBack.finish(false);
                    }
                } else {
                    // Any code other than 1 shows the server message and reports failure.
                    showToast(msg);
                    mfinishBack.finish(false);
                }
            }
        });


    }

    /**
     * Callback for refreshCapital, told whether the statistics were stored.
     */
    public interface FinishBack {
        public void finish(boolean isSuccess);
    }

    @Override
    protected void onResume() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else
            isLandscape = false;
        SupportDisplay.initLayoutSetParams(this);
        MobclickAgent.onResume(this);
        // Acts only after onStop marked the app as backgrounded and while the gesture page is not
        // the running activity; isActive is reset first, so the prompt fires once per return.
        if (!isActive && !BaseApplacation.getInstance().getRunningActivityName().contains("Gesture_PasswordActivity")){
            isActive=true;
            if (UserInfo.getLAOLANG_Lockpass()!=null){
                // isActive is already true here; the extra check requires a non-empty activity
                // list before the lock page is requested.
                if (isActive&&!BaseApplacation.getInstance().getRunningActivityName().contains("Gesture_PasswordActivity") && BaseApplacation.getInstance().mActivityList.size() > 0) {
                    ToastUtil.show("您已设置手势锁，请先完成解锁");
                    ToGestPage();
                }
            }
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // The app counts as backgrounded only when its process is no longer foreground, and not
        // while the gesture page is running, so leaving that page does not trigger the lock again.
        if (!isAppOnForeground()) {
            if (isActive && !BaseApplacation.getInstance().getRunningActivityName().contains("Gesture_PasswordActivity")){
                isActive=false;
                if(!isActive){
                    CCLog.i("【进入后台】");
                }
            }
        }
        super.onStop();
    }



    /**
     * Scans the running processes for one named like this package with IMPORTANCE_FOREGROUND; a
     * null process list gives false.
     */
    public  boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the device

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
                ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

}

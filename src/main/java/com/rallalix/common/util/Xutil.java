/*
 * Wraps xUtils HTTP and image calls for the app. The two request overloads check connectivity,
 * attach a TLS socket factory built from two certificates bundled in assets, enable cookies, and
 * turn the JSON reply into a CallResultBack.finish(code, message, raw) call, where 1 means success
 * and 0 means failure. A resCode of -1 sends the stored user name and password to the login
 * endpoint through DoLogin and, if that succeeds, replays the original request; -2 clears stored
 * safety info and opens the login screen. Get, Post, UpLoadFile and DownLoadFile skip that parsing
 * and hand the caller's MyCallBack straight to xUtils.
 */
package com.rallalix.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.rallalix.R;
import com.rallalix.common.activity.BaseActivity;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.BaseApplacation;
import com.rallalix.common.base.SafetyInfo;
import com.rallalix.common.base.UserInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * xUtils 网络封装
 */
public class Xutil {
    /**
     * DoLogin appends the login path to this base host.
     */
    private static final String apiHttpUrl = URLs.BASE_HOST;

    /**
     * 含参数请求
     *
     * @param http, 请求方法
     * @param params, 参数
     * @param myCalBack, 封装一层对象自定义回调
     */
    public static void request(HttpMethod http, RequestParams params, final CallResultBack myCalBack) {
        // When offline, report code 0 at once and close the progress dialog here, because no
        // xUtils callback will run to close it.
        if (!isNetworkConnected()) {
            myCalBack.finish(0, "当前网络不可用，请开启网络", "");
            ApiAccess.dismissCustomProgressDialog();
            return;
        }

        // A new factory is built on every call, and it trusts the two bundled certificates from
        // getHttpsKeyStore.
        params.setSslSocketFactory(getSSLSocketFactory());
        // 5-second connect timeout; the notimeout overload sets none, and DoLogin uses 3 seconds.
        params.setConnectTimeout(5 * 1000);
        params.setUseCookie(true);



        // The super calls into MyCallBack close the progress dialog; these overrides only
        // translate the outcome into finish.
        x.http().request(http, params, new MyCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                // isOnCallback is true when the error was thrown inside onSuccess itself; then
                // finish is not called a second time. Any other failure, HTTP error or timeout,
                // gets the same timeout message with code 0.
                if (!isOnCallback) { //如果是服务器端抛出的异常
                    CCLog.i("【错误的url】"+params.getUri().toString());
                    myCalBack.finish(0, "网络连接超时,请稍后再试", "");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    // The reply takes one of three shapes: a boolean "result", an integer
                    // "resCode", or neither. For example, {"result":false,"msg":"x"} gives
                    // finish(0,"x",raw); {"resCode":1,"resMsg":"ok"} gives finish(1,"ok",raw),
                    // because the absent msg reads as an empty string; {} gives finish(1,"",raw).
                    JSONObject JSresult = new JSONObject(result);
                    if (!JSresult.isNull("result")) {
                        if (JSresult.optBoolean("result")) {
                            myCalBack.finish(1, JSresult.optString("msg"), result);
                        } else {
                            myCalBack.finish(0, JSresult.optString("msg"), result);
                        }
                    } else if (!JSresult.isNull("resCode")) {
                        if (JSresult.optInt("resCode") == 0) { //如果是服务器端抛出的异常
                            myCalBack.finish(0, JSresult.optString("msg") + JSresult.optString("resMsg"), result);
                        } else if( JSresult.optInt("resCode") == -1){ //没登陆
                            // DoLogin takes over here. The eventual finish comes either from the
                            // replayed request or from the login failure.
                            DoLogin(http, params, myCalBack);
                        }else if(JSresult.optInt("resCode") == 1){ //成功
                            myCalBack.finish(1, JSresult.optString("msg") + JSresult.optString("resMsg"), result);
                        }else if (JSresult.optInt("resCode") == -2){ //登录失效,清除信息并跳转登录
                            // The server's resMsg is shown as a toast; stored safety info is
                            // cleared before the login screen opens. No finish call is made on
                            // this path.
                            ToastUtil.show(JSresult.optString("resMsg"));
                            SafetyInfo.clean();
                            BaseActivity.ToLogin();

                        }
                    } else {
                        // With neither a result nor a resCode key, the reply counts as success
                        // with code 1.
                        myCalBack.finish(1, JSresult.optString("msg") + JSresult.optString("resMsg"), result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    myCalBack.finish(0, "数据异常,请稍后再试", "");
                }
            }
        });
    }

    // https自签名证书验证
    @SuppressLint("TrulyRandom")
    public static SSLSocketFactory getSSLSocketFactory() {
        // Creates a TLS context whose trust managers come from getHttpsKeyStore. If any of the
        // three caught exceptions occurs, the method returns null.
        SSLSocketFactory factory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // If getHttpsKeyStore returns null, init(null) falls back to the platform's default
            // trust store.
            trustManagerFactory.init(getHttpsKeyStore());
            // The null key managers mean no client certificate is offered; the SecureRandom seeds
            // the context.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            factory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return factory;
    }

    // https自签名证书验证,key
    public static KeyStore getHttpsKeyStore() {
        InputStream ins = null;
        InputStream ins02 = null;
        try {
            // Loads two X.509 certificates from the app's assets into an empty in-memory keystore
            // of the platform default type. Any failure along the way is printed and leads to the
            // final return of null.
            ins = BaseApplacation.getInstance().getAssets().open("51kuaiying.cer"); //得到证书的输入流

            ins02 = BaseApplacation.getInstance().getAssets().open("51kuaiyingpc.cer");


            //指定X509证书类型
            CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
            //生成证书
            Certificate cer = cerFactory.generateCertificate(ins);
            Certificate cer02 = cerFactory.generateCertificate(ins02);
            //得到密钥库
            KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initialises an empty keystore; setCertificateEntry throws
            // KeyStoreException on a keystore that was never loaded.
            keystore.load(null, null);
            //把证书存入证书库,取名trust
            keystore.setCertificateEntry("trust[0]", cer);
            // Each certificate gets its own alias so both are kept; reusing one alias would
            // replace the first entry.
            keystore.setCertificateEntry("trust[1]", cer02);

            return keystore;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ins != null && ins02 != null) {
                try {
                    ins.close();
                    ins02.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }


    /**
     * 含参数请求  是否超时
     * @param notimeout, 是否超时
     */
    public static void request(HttpMethod http, RequestParams params, boolean notimeout, final CallResultBack myCalBack) {
        // Follows the same flow as the other request overload, except that no connect timeout is
        // set and the URL isn't logged on error.
        if (!isNetworkConnected()) {
            myCalBack.finish(0, "当前网络不可用，请开启网络", "");
            ApiAccess.dismissCustomProgressDialog();
            return;
        }
        params.setSslSocketFactory(getSSLSocketFactory());
        params.setUseCookie(true);

        x.http().request(http, params, new MyCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (!isOnCallback) { //如果是服务器端抛出的异常
                    myCalBack.finish(0, "网络连接超时,请稍后再试", "");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject JSresult = new JSONObject(result);
                    if (!JSresult.isNull("result")) {
                        if (JSresult.optBoolean("result")) {
                            myCalBack.finish(1, JSresult.optString("msg"), result);
                        } else {
                            myCalBack.finish(0, JSresult.optString("msg"), result);
                        }
                    } else if (!JSresult.isNull("resCode")) {
                        if (JSresult.optInt("resCode") == 0) { //如果是服务器端抛出的异常
                            myCalBack.finish(0, JSresult.optString("msg") + JSresult.optString("resMsg"), result);
                        } else if( JSresult.optInt("resCode") == -1){ //没登陆
                            // DoLogin replays the request through the timed three-argument
                            // overload, so the retry gets the 5-second timeout even when the
                            // caller used this overload.
                            DoLogin(http, params, myCalBack);
                        }else if(JSresult.optInt("resCode") == 1){ //成功
                            myCalBack.finish(1, JSresult.optString("msg") + JSresult.optString("resMsg"), result);
                        }else if (JSresult.optInt("resCode") == -2){ //登录失效,清除信息并跳转登录
                            ToastUtil.show(JSresult.optString("resMsg"));
                            SafetyInfo.clean();
                            BaseActivity.ToLogin();
                        }
                    } else {
                        myCalBack.finish(1, JSresult.optString("msg") + JSresult.optString("resMsg"), result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    myCalBack.finish(0, "数据异常,请稍后再试", "");
                }
            }

        });
    }

    //掉线,重新登录
    private static void DoLogin( HttpMethod http , final  RequestParams params, final CallResultBack myCalBack) {
        // Reads the credentials from UserInfo at call time and posts them as body parameters. On
        // result true it replays the original request with the same params object; both requests
        // set useCookie.
        if (!isNetworkConnected()) {
            myCalBack.finish(0, "当前网络不可用，请开启网络", "");
            ApiAccess.dismissCustomProgressDialog();
            return;
        }
        RequestParams loginparams = new RequestParams(apiHttpUrl + "/app/user/doLogin.html");
        loginparams.setSslSocketFactory(getSSLSocketFactory());
        // 3-second connect timeout, shorter than the main request's 5 seconds.
        loginparams.setConnectTimeout(3 * 1000);
        loginparams.setUseCookie(true);
        loginparams.addBodyParameter("userName", UserInfo.getUsername());
        loginparams.addBodyParameter("pwd", UserInfo.getPassword());

        x.http().request(HttpMethod.POST, loginparams, new MyCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (!isOnCallback) { //如果是服务器端抛出的异常
                    myCalBack.finish(0, "网络连接超时,请稍后再试", "");
                }
            }

            @Override
            public void onSuccess(String response) {
                // This handler skips super.onSuccess, but MyCallBack.onFinished still closes the
                // dialog after success.
                CCLog.i("重新登录返回【JSon】" + response.toString());
                try {
                    JSONObject json = new JSONObject(response);
                    boolean result = json.optBoolean("result");
                    // The replayed request parses its reply again, so a second -1 reply comes back
                    // into DoLogin.
                    if (result) {
                        request(http, params, myCalBack);
                    } else {
                        myCalBack.finish(0, json.optString("msg") + json.optString("resMsg"), response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    myCalBack.finish(0, "数据异常,请稍后再试", "");
                }
            }
        });
    }

    /**
     * DownLoadFile creates this directory before each download; the file itself goes to the
     * caller's filepath, which need not be inside it.
     */
    @SuppressLint("SdCardPath")
    private static String IMG_FIRE = "/sdcard/RallaLix/images/";

    //加载图片
    public static void Image(ImageView imgView, String url) {
        // When offline this only shows a toast; the bind still runs, and the options show the
        // placeholder drawable if the fetch fails.
        if (!isNetworkConnected()) {
            ToastUtil.show("当前网络不可用，请开启网络");
        }
        // CENTER_CROP fills the view and crops the overflow; setIgnoreGif(false) keeps GIFs
        // animated. The same drawable is used while loading and on failure.
        ImageOptions options = new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.icon_51kuaiying).setFailureDrawableId(R.drawable.icon_51kuaiying).build();

        x.image().bind(imgView, url, options);
    }

    /**
     * Same as the overload above, but the caller chooses the scale type.
     */
    public static void Image(ImageView imgView, String url, ImageView.ScaleType scaleType) {
        if (!isNetworkConnected()) {
            ToastUtil.show("当前网络不可用，请开启网络");
        }
        ImageOptions options = new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(scaleType)
                .setLoadingDrawableId(R.drawable.icon_51kuaiying).setFailureDrawableId(R.drawable.icon_51kuaiying).build();

        x.image().bind(imgView, url, options);
    }

    //加载圆形图片 头像
    public static void ImageRound(ImageView imgView, String url) {
        if (!isNetworkConnected()) {
            ToastUtil.show("当前网络不可用，请开启网络");
        }
        // setCircular(true) crops the image to a circle. The head-loading drawable serves as both
        // the loading and the failure image.
        ImageOptions options = new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setCircular(true)
                .setLoadingDrawableId(R.drawable.icon_head_loading).setFailureDrawableId(R.drawable.icon_head_loading).build();

        x.image().bind(imgView, url, options);
    }

    //加载圆形图片 头像
    public static void ImageRound(ImageView imgView, String url, ImageView.ScaleType scaleType) {
        if (!isNetworkConnected()) {
            ToastUtil.show("当前网络不可用，请开启网络");
        }
        // Circular variant with a caller-chosen scale type.
        ImageOptions options = new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(scaleType).setCircular(true)
                .setLoadingDrawableId(R.drawable.icon_head_loading).setFailureDrawableId(R.drawable.icon_head_loading).build();

        x.image().bind(imgView, url, options);
    }


    //网络请求 & 默认的 MyCallBack
    public static <T> Callback.Cancelable Get(String url, Map<String, String> map, MyCallBack<T> callback) {
        // Each map entry becomes a query-string parameter, and a null map sends the bare URL.
        // Unlike request, these helpers apply no connectivity check, SSL factory or cookie flag.
        RequestParams params = new RequestParams(url);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().get(params, callback);
    }

    public static<T> Callback.Cancelable Post(String url, Map<String, Object> map, MyCallBack<T> callback) {
        RequestParams params = new RequestParams(url);

        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Values stay Objects, so non-string values such as files can be passed through to
                // xUtils.
                params.addParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().post(params, callback);
    }

    public static <T> Callback.Cancelable UpLoadFile(String url, Map<String, Object> map, MyCallBack<T> callback) {
        RequestParams params = new RequestParams(url);

        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                params.addParameter(entry.getKey(), entry.getValue());
            }
        }
        // Multipart encoding lets File values in the map be sent as file parts of the body.
        params.setMultipart(true);
        // 文件需放在请求体中上传
        return x.http().post(params, callback);
    }


    public static <T> Callback.Cancelable DownLoadFile(String url, String filepath, MyCallBack<T> callback) {
        // As in Image, being offline only raises a toast; the download is still attempted.
        if (!isNetworkConnected()) {
            ToastUtil.show("当前网络不可用，请开启网络");
        }
        //创建保存文件目录
        File dir = new File(IMG_FIRE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        RequestParams params = new RequestParams(url);
        params.setUseCookie(true);
        // With auto-resume, a partial file already at filepath is continued rather than started
        // over.
        params.setAutoResume(true); //设置是否在下载是自动断点续传
        params.setSaveFilePath(filepath); //空路径时存入 xUtils 的缓存

        return x.http().get(params, callback);
    }


    /**
     * 检查是否已开启网络
     *
     * @return true 已开启网络
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplacation.getInstance().getSystemService(Activity.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network.
        // isConnectedOrConnecting also counts a network that is still connecting as available, so
        // request may proceed before the link is fully up.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni != null && ni.isConnectedOrConnecting());
    }

    
    //服务器返回结果
    public interface CallResultBack {
        //code 返回值码， resMsg服务端返回消息，result字符类型的json api返回结果
        void finish(int code, String resMsg, String result);
    }

}

/*
 * Base xUtils callback that closes the shared ApiAccess progress dialog on success, error, cancel
 * and finish. Xutil subclasses it and calls super first in most of its overrides, so the dialog
 * still closes whatever the outcome.
 */
package com.rallalix.common.util;

import com.rallalix.common.api.ApiAccess;

import org.xutils.common.Callback;

/**
 * 各回调中关闭进度对话框
 */
public class MyCallBack<ResultType> implements Callback.CommonCallback<ResultType> {

    @Override
    public void onSuccess(ResultType result) {
        ApiAccess.dismissCustomProgressDialog();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ApiAccess.dismissCustomProgressDialog();
        // The message goes to CCLog, whose methods are empty, so nothing is actually logged.
        CCLog.i("【onError】"+ex.getMessage());
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        ApiAccess.dismissCustomProgressDialog();
        CCLog.i("【onCancelled】"+cex.getMessage());
    }

    @Override
    public void onFinished() {
        ApiAccess.dismissCustomProgressDialog();

    }
}

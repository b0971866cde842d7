package com.umeng.message;

import android.content.Context;

import com.umeng.message.proguard.k;

import org.json.JSONException;

/**
 * Stand-in for the Umeng push SDK, which is not served here. BaseActivity starts it and sets or
 * removes the user's push alias; this stand-in keeps no connection and sends nothing.
 */
public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public boolean addAlias(String alias, String aliasType) throws k.e, JSONException, InterruptedException {
        return true;
    }

    public boolean removeAlias(String alias, String aliasType) throws k.e, JSONException, InterruptedException {
        return true;
    }
}

/*
 * Logging facade with debug, info, warn, error and verbose methods, each in a tagged and an
 * untagged form, all with empty bodies, so every call here, such as those in MyCallBack and Xutil,
 * produces no output.
 */
package com.rallalix.common.util;

// 日志输出已关闭，各方法均为空实现
public class CCLog  {

    public static final String TAG = "小明";

    public static void e(String tag, String msg) {
    }

    public static void e(String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void d(String msg) {
    }

    public static void w(String tag, String msg) {
    }

    public static void w(String msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void v(String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void i(String msg) {
    }

}

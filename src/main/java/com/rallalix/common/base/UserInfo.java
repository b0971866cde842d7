/*
 * Static accessors that persist login credentials, tokens, the cookie, the last login time and
 * gesture-lock settings through SharedPreferenceAccesser under fixed keys, with the application
 * instance as context. These methods do not use the instance fields, so the fields' empty and
 * false initial values supply no defaults. Setting the login time also registers a tag named after
 * SafetyInfo's stored user info name. clean removes that tag before wiping the store and keeps the
 * username.
 */
package com.rallalix.common.base;

import com.rallalix.common.activity.BaseActivity;
import com.rallalix.common.util.SharedPreferenceAccesser;

/**
 * 用户的相关信息
 */
public class UserInfo extends SharedPreferenceAccesser {
	String username = "";
	String password = "";
	String access_token = "";
	String refreshToken = "";
	String login_TimeMillis = "";
	String GestureLockpass = "";
	String Set_Cookie="";

	boolean GestureLockstate = false;
	boolean Gestturestate = false;
	String LAOLANG_Lockpass = "";
	boolean codeGestturestate = false;

	public static String getLAOLANG_Lockpass() {
		return getStringData(BaseApplacation.getInstance(), "lAOLANG_Lockpass");
	}

	public static void setLAOLANG_Lockpass(String lAOLANG_Lockpass) {
		saveStringData(BaseApplacation.getInstance(), "lAOLANG_Lockpass",
				lAOLANG_Lockpass);
	}

	/**
	 * Removes the entry rather than storing an empty string, so a later read finds the key absent.
	 */
	public static void deleteLAOLANG_Lockpass() {
		deleteData(BaseApplacation.getInstance(), "lAOLANG_Lockpass");
	}

	public static boolean isCodeGestturestate() {
		return getBooleanData(BaseApplacation.getInstance(),
				"codeGestturestate");
	}

	public static void setCodeGestturestate(boolean codeGestturestate) {
		saveBooleanData(BaseApplacation.getInstance(), "codeGestturestate",
				codeGestturestate);
	}

	// 获取cookie
	public static String getSet_Cookie() {
		return getStringData(BaseApplacation.getInstance(), "SET_COOKIE");
	}

	public static void setSet_Cookie(String set_Cookie) {
		saveStringData(BaseApplacation.getInstance(), "SET_COOKIE", set_Cookie);
	}

	// 获取用户名
	public static String getUsername() {
		return getStringData(BaseApplacation.getInstance(), "USERNAME");
	}

	public static void setUsername(String username) {
		saveStringData(BaseApplacation.getInstance(), "USERNAME", username);
	}

	// 获取密码
	public static String getPassword() {
		return getStringData(BaseApplacation.getInstance(), "PASSWORD");
	}

	public static void setPassword(String password) {
		saveStringData(BaseApplacation.getInstance(), "PASSWORD", password);
	}

	// 获取accesstoken
	public static String getAccess_token() {
		return getStringData(BaseApplacation.getInstance(),
				"ACCESSTOKEN");
	}

	public static void setAccess_token(String access_token) {
		saveStringData(BaseApplacation.getInstance(), "ACCESSTOKEN",
				access_token);
	}

	// 获取refresh_token
	public static String getRefreshToken() {
		return getStringData(BaseApplacation.getInstance(), "REFRESHTOKEN");
	}

	public static void setRefreshToken(String refreshToken) {
		saveStringData(BaseApplacation.getInstance(), "REFRESHTOKEN",
				refreshToken);
	}

	// 获取最后一次的登陆时间
	public static String getLogin_TimeMillis() {
		return getStringData(BaseApplacation.getInstance(), "LOGINTIME");
	}

	public static void setLogin_TimeMillis(String login_TimeMillis) {
		// Uses whatever user info name is stored at this moment, so SafetyInfo.setUser_Info_Name
		// must run first for the tag to match the current user; clean later removes the tag by the
		// same name.
		BaseActivity.setTag(SafetyInfo.getUser_Info_Name());
		saveStringData(BaseApplacation.getInstance(), "LOGINTIME",
				login_TimeMillis);
	}

	// 清除最后一次的登陆时间
	public static boolean clearLogin_TimeMillis() {
		// Only the login time is removed; the tag set by setLogin_TimeMillis stays until clean
		// runs.
		return deleteData(BaseApplacation.getInstance(), "LOGINTIME");
	}

	public static String getGestureLockpass() {
		return getStringData(BaseApplacation.getInstance(), "GestureLock");
	}

	public static void setGestureLockpass(String gestureLockpass) {
		saveStringData(BaseApplacation.getInstance(), "GestureLock", gestureLockpass);
	}

	/** 清除所有数据（保留用户名） */
	public static void clean() {
		// Same steps as SafetyInfo.clean: the tag is removed while the name is still stored, and
		// the username is read before clearAllData and saved again after it.
		BaseActivity.removeTag(SafetyInfo.getUser_Info_Name());
		String username = getUsername();
		clearAllData(BaseApplacation.getInstance());
		setUsername(username);
	}

}

/*
 * Static getters and setters that persist the user's security and bank-card details as key/value
 * entries through the inherited SharedPreferenceAccesser helpers, with the BaseApplacation
 * instance as context. These methods never read the instance fields; only the string keys decide
 * where each value lives, so renaming a key loses access to what was already saved. clean wipes
 * the stored data but carries the username across.
 */
package com.rallalix.common.base;

import com.rallalix.common.activity.BaseActivity;
import com.rallalix.common.util.SharedPreferenceAccesser;

/**
 * 安全信息
 */
public class SafetyInfo extends SharedPreferenceAccesser{
	String userName;
	// 银行名字
	String BankName;
	// 银行卡号
	String Cardid;
	// 银行卡信息
	String BankInfo;
	// 是否绑定银行卡
	boolean bandingBank;
	// 是否是手机验证
	boolean isphone;
	// 设置手机验证
	String phoneInfo;
	// 设置邮箱验证
	String emailInfo;
	// 获取登陆密码
	String Loginpassword;
	// 支付密码状态
	boolean playPasswordstate;
	String hideUrl;

	String user_Info_Name;
	String PayPwd;
	
	public static String getUser_Info_Name() {
		// Either branch returns the stored value; the empty check only decides which read supplies
		// it.
		if("".equals(getStringData(BaseApplacation.getInstance(),"user_Info_Name"))){
			return "";
		}else{
			return getStringData(BaseApplacation.getInstance(),"user_Info_Name");
		}
	}

	public static void setUser_Info_Name(String user_Info_Name) {
		saveStringData(BaseApplacation.getInstance(), "user_Info_Name",
				user_Info_Name);
	}

	public static String getHideUrl() {
		if("".equals(getStringData(BaseApplacation.getInstance(),"hideUrl"))){
			return "";
		}else{
			return getStringData(BaseApplacation.getInstance(),"hideUrl");
		}
	}

	public static void setHideUrl(String hideUrl) {
		saveStringData(BaseApplacation.getInstance(), "hideUrl",
				hideUrl);
	}

	/**
	 * Keys do not always follow the field case ("bankName" and "cardid" versus "BankInfo"), so
	 * each getter's key must stay identical to its setter's.
	 */
	public static String getBankName() {
		return getStringData(BaseApplacation.getInstance(), "bankName");
	}

	public static void setBankName(String bankName) {
		saveStringData(BaseApplacation.getInstance(), "bankName",
				bankName);
	}

	public static String getCardid() {
		return getStringData(BaseApplacation.getInstance(), "cardid");
	}

	public static void setCardid(String cardid) {
		saveStringData(BaseApplacation.getInstance(), "cardid", cardid);
	}

	/**
	 * The flag is read under the key "bandingBank"; what comes back for a missing key is up to
	 * getBooleanData.
	 */
	public static boolean isBandingBank() {
		return getBooleanData(BaseApplacation.getInstance(),
				"bandingBank");
	}

	public static void setBandingBank(boolean bandingBank) {
		saveBooleanData(BaseApplacation.getInstance(), "bandingBank",
				bandingBank);
	}

	public static String getBankInfo() {
		return getStringData(BaseApplacation.getInstance(), "BankInfo");
	}

	public static void setBankInfo(String bankInfo) {
		saveStringData(BaseApplacation.getInstance(), "BankInfo",
				bankInfo);
	}

	public static String getPhoneInfo() {
		return getStringData(BaseApplacation.getInstance(),
				"phoneInfo");
	}

	public static void setPhoneInfo(String phoneInfo) {
		saveStringData(BaseApplacation.getInstance(), "phoneInfo",
				phoneInfo);
	}

	public static String getEmailInfo() {
		return getStringData(BaseApplacation.getInstance(),
				"emailInfo");
	}

	public static void setEmailInfo(String emailInfo) {
		saveStringData(BaseApplacation.getInstance(), "emailInfo",
				emailInfo);
	}

	public static String getLoginpassword() {
		return getStringData(BaseApplacation.getInstance(),
				"loginpassword");
	}

	public static void setLoginpassword(String loginpassword) {
		saveStringData(BaseApplacation.getInstance(), "loginpassword",
				loginpassword);
	}

	public static boolean isPlayPasswordstate() {
		return getBooleanData(BaseApplacation.getInstance(),
				"playPasswordstate");
	}

	public static void setPlayPasswordstate(boolean playPasswordstate) {
		saveBooleanData(BaseApplacation.getInstance(),
				"playPasswordstate", playPasswordstate);
	}

	public static String getPayPwd() {
		return getStringData(BaseApplacation.getInstance(), "payPwd");
	}

	public static void setPayPwd(String payPwd) {
		saveStringData(BaseApplacation.getInstance(), "payPwd",
				payPwd);
	}

	public static String getRealName() {
		return getStringData(BaseApplacation.getInstance(), "realName");
	}

	public static void setRealName(String realName) {
		saveStringData(BaseApplacation.getInstance(), "realName", realName);
	}

	/**清除所有数据（保留用户名）*/
	public static void clean(){
		// The tag is removed first because its name comes from a stored value that clearAllData is
		// about to erase. The username is read before the wipe and written back after it, so it is
		// the only entry this method restores.
		BaseActivity.removeTag(getUser_Info_Name());
		String username = UserInfo.getUsername();
		clearAllData(BaseApplacation.getInstance());
		UserInfo.setUsername(username);
	}
}

/*
 * Static accessors that persist the member's earnings and balance figures as strings through
 * SharedPreferenceAccesser, one key per figure, with the application instance as context. Most
 * getters return whatever getStringData gives back, while getTotalDis, getEarnAmount and
 * getTppAccount substitute a default when the stored value is null or empty. Several figures come
 * in pairs of a raw value and a display value (collection/collectionDisp,
 * noUseMoney/noUseMoneyDis, total/totalDis, useMoney/useMoneyDisp). Each half has its own key, so
 * each must be set separately. The declared fields are not touched by these methods.
 */
package com.rallalix.common.base;

import com.rallalix.common.util.SharedPreferenceAccesser;

/**会员统计信息*/
public class StatisticsInfo extends SharedPreferenceAccesser{

	/**本月已赚金额*/
	String monthEarnAmount;
	/**本季度已赚金额*/
	String quarterEarnAmount;
	/**本年度已赚金额*/
	String yearEarnAmount;
	/**签到状态*/
	String signStatus;
	/**待收本息*/
	String collection;
	/**
	 * Display form of collection, stored under its own key "collectionDisp" and never derived from
	 * collection here.
	 */
	String collectionDisp;
	/**待收利息*/
	String Interest;
	/**待收本金*/
	String capital;
	/**不可用余额*/
	String noUseMoney;
	String noUseMoneyDis;
	/**累计余额*/
	String total;
	String totalDis;
	/**可用余额*/
	String useMoney;
	String useMoneyDisp;
	/**累计收益*/
	String earnAmount;
	/**今日收益*/
	String todayEarnAmount;
	/**投资中金额*/
	String investIngAmount;
	/**托管账户*/
	String tppAccount;
	
	public static String getMonthEarnAmount() {
		return getStringData(BaseApplacation.getInstance(),
				"monthEarnAmount");
	}

	public static void setMonthEarnAmount(String monthEarnAmount) {
		saveStringData(BaseApplacation.getInstance(), "monthEarnAmount",
				monthEarnAmount);
	}

	public static String getQuarterEarnAmount() {
		return getStringData(BaseApplacation.getInstance(),
				"quarterEarnAmount");
	}

	public static void setQuarterEarnAmount(String quarterEarnAmount) {
		saveStringData(BaseApplacation.getInstance(), "quarterEarnAmount",
				quarterEarnAmount);
	}

	public static String getYearEarnAmount() {
		return getStringData(BaseApplacation.getInstance(),
				"yearEarnAmount");
	}

	public static void setYearEarnAmount(String yearEarnAmount) {
		saveStringData(BaseApplacation.getInstance(), "yearEarnAmount",
				yearEarnAmount);
	}

	
	
	/**
	 * Sign status is kept as a string, so callers compare text rather than a boolean.
	 */
	public static String getSignStatus() {
		return getStringData(BaseApplacation.getInstance(),
				"signStatus");
	}

	public static void setSignStatus(String signStatus) {
		saveStringData(BaseApplacation.getInstance(), "signStatus",
				signStatus);
	}


	public static String getCollection() {
		return getStringData(BaseApplacation.getInstance(),
				"collection");
	}

	public static void setCollection(String collection) {
		saveStringData(BaseApplacation.getInstance(), "collection",
				collection);
	}
	
	
	public static String getCollectionDisp() {
		return getStringData(BaseApplacation.getInstance(),
				"collectionDisp");
	}

	/**
	 * The key is lowercase "interest" although the field is named Interest; the getter and setter
	 * must keep the same spelling.
	 */
	public static String getInterest() {
		return getStringData(BaseApplacation.getInstance(),
				"interest");
	}

	public static void setInterest(String interest) {
		saveStringData(BaseApplacation.getInstance(), "interest",
				interest);
	}
	
	public static String getCapital() {
		return getStringData(BaseApplacation.getInstance(),
				"capital");
	}

	public static void setCapital(String capital) {
		saveStringData(BaseApplacation.getInstance(), "capital",
				capital);
	}


	public static void setCollectionDisp(String collection_disp) {
		saveStringData(BaseApplacation.getInstance(), "collectionDisp",
				collection_disp);
	}

	
	public static String getNoUseMoney() {
		return getStringData(BaseApplacation.getInstance(),
				"noUseMoney");
	}

	public static void setNoUseMoney(String noUseMoney) {
		saveStringData(BaseApplacation.getInstance(), "noUseMoney",
				noUseMoney);
	}

	public static String getNoUseMoneyDis() {
		return getStringData(BaseApplacation.getInstance(),
				"noUseMoneyDis");
	}

	public static void setNoUseMoneyDis(String noUseMoneyDis) {
		saveStringData(BaseApplacation.getInstance(), "noUseMoneyDis",
				noUseMoneyDis);
	}

	
	public static String getTotal() {
		return getStringData(BaseApplacation.getInstance(),
				"total");
	}

	public static void setTotal(String total) {
		saveStringData(BaseApplacation.getInstance(), "total",
				total);
	}

	/**
	 * Reads the key up to three times: the null check, the empty check, then the value returned. A
	 * missing or empty entry yields "0", while a stored "12.50" comes back as it is.
	 */
	public static String getTotalDis() {
		return getStringData(BaseApplacation.getInstance(),
				"totalDis") != null &&!getStringData(BaseApplacation
				.getInstance(), "totalDis").equals("")?getStringData(BaseApplacation
				.getInstance(), "totalDis"):"0";
	}

	public static void setTotalDis(String totalDis) {
		saveStringData(BaseApplacation.getInstance(), "totalDis",
				totalDis);
	}

	
	public static String getUseMoney() {
		return getStringData(BaseApplacation.getInstance(),
				"useMoney");
	}

	public static void setUseMoney(String useMoney) {
		saveStringData(BaseApplacation.getInstance(), "useMoney",
				useMoney);
	}

	public static String getUseMoneyDisp() {
		return getStringData(BaseApplacation.getInstance(),
				"useMoneyDisp");
	}

	public static void setUseMoneyDisp(String useMoneyDisp) {
		saveStringData(BaseApplacation.getInstance(), "useMoneyDisp",
				useMoneyDisp);
	}

	
	/**
	 * No fallback here: a missing todayEarnAmount comes back exactly as getStringData returns it,
	 * unlike getEarnAmount.
	 */
	public static String getTodayEarnAmount() {
		return getStringData(BaseApplacation.getInstance(),
				"todayEarnAmount");
	}

	public static void setTodayEarnAmount(String TodayEarnAmount) {
		saveStringData(BaseApplacation.getInstance(), "todayEarnAmount",
				TodayEarnAmount);
	}

	/**
	 * Same fallback as getTotalDis: null or empty becomes "0".
	 */
	public static String getEarnAmount() {
		return getStringData(BaseApplacation.getInstance(),
				"earnAmount") != null &&!getStringData(BaseApplacation
				.getInstance(), "earnAmount").equals("")?getStringData(BaseApplacation
				.getInstance(), "earnAmount"):"0";
	}

	public static void setEarnAmount(String EarnAmount) {
		saveStringData(BaseApplacation.getInstance(), "earnAmount",
				EarnAmount);
	}

	
	/**
	 * The key is spelled "investIngAmount" with a capital I; the setter writes that same key
	 * despite its parameter name.
	 */
	public static String getInvestIngAmount() {
		return getStringData(BaseApplacation.getInstance(),
				"investIngAmount");
	}

	public static void setInvestIngAmount(String investingAmount) {
		saveStringData(BaseApplacation.getInstance(), "investIngAmount",
				investingAmount);
	}

	/**
	 * Falls back to "0.00" rather than "0", so an empty account figure still has two decimals.
	 */
	public static String getTppAccount() {
		return getStringData(BaseApplacation.getInstance(),
				"tppAccount") != null &&!getStringData(BaseApplacation
				.getInstance(), "tppAccount").equals("")?getStringData(BaseApplacation
				.getInstance(), "tppAccount"):"0.00";
	}

	public static void setTppAccount(String tppAccount) {
		saveStringData(BaseApplacation.getInstance(), "tppAccount",
				tppAccount);
	}

}

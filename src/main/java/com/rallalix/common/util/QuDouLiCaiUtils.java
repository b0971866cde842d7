/*
 * Maps a sourceType code to a Chinese display label through a chain of exact, case-sensitive
 * equals checks, with a catch-all label for any unmatched code.
 */
package com.rallalix.common.util;

public class QuDouLiCaiUtils {
	
	 //转换类型名称
	 public static String GetsourceTypeName(String sourceType){
		  String typeName = "";	    		
		  // A null sourceType throws NullPointerException here because equals is called on it. For
		  // example, "sign" gets the sign-in label, while "SIGN" gets the catch-all label.
		  if (sourceType.equals("register")) {
			  typeName="注册活动赠送";
		  }else if (sourceType.equals("system")) {
			  typeName="系统发放";
		  }else if (sourceType.equals("lottery")) {
			  typeName="签到抽奖赠送";
		  }else if (sourceType.equals("invite")) {
			  typeName="邀请好友赠送";
		  }else if (sourceType.equals("tender")) {
			  typeName="投标活动赠送";
		  }else if (sourceType.equals("movie_tender")) {
			  typeName="投电影票标";
		  }else if (sourceType.equals("sign")) {
			  typeName="签到时赠送";
		  }else if (sourceType.equals("first_tender")) {
			  typeName="投标活动(针对第一次投标)";
		  }else{
			  typeName="其它";
		  }
		  return typeName;
	 }

}

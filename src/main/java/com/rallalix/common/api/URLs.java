/*
 * Holds the server address constants. The API base HOST has the token, refresh-token and member
 * endpoints appended to it, and a second web base forms the page, app and image addresses by
 * concatenation. Every field is static final.
 */
package com.rallalix.common.api;

import java.io.Serializable;

public class URLs implements Serializable {
	private final static long serialVersionUID = 1L;
	public final static String HOST ="https://10.1.17.100:8443/api1/";
	public final static String HTTP = "http://";
	public final static String UNDERLINE = "_";
	public final static String SPLITTER = "/";
	public final static String GET_TOKEN = HOST + "auth/token";		// 获取token
	public final static String GET_MEMBER = HOST +  "member";			//查询用户信息
	public final static String BASE_HOST = "https://app.lending.example";

	public final static String WBE_HOST = BASE_HOST + "/mobile/htm/";

	public final static String WX_HOST = BASE_HOST + "/app/";

	public final static String REFRESH_TOKEN = HOST +  "auth/refresh_token"; // 刷新token
	public final static String WX_HBL_IMG = BASE_HOST;
	public final static String WX_IMG_HOST = "https://www.lending.example/image";

}

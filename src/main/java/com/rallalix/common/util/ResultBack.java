/*
 * Plain holder for a status code, a server message and a raw result string.
 */
package com.rallalix.common.util;

/**
 * 对象抽出解析
 *
 */
public class ResultBack  {
	int code;
	String resMsg;
	String result;
	
}

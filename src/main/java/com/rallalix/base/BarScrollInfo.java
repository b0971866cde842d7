/*
 * Holds one banner carousel slide: an image string and a link url.
 */
package com.rallalix.base;

/**
 * 
 * @ClassName: BarScrollInfo 
 * @Description:banner轮播图
 *
 */
public class BarScrollInfo {
	public String img_str;
	public String url;
}

package com.rallalix.base;

/**
 * 
 * @ClassName: ArticleInfo 
 * @Description: 文章
 *
 */
public class ArticleInfo {
	
	/**
	 * Both fields stay null until something assigns them.
	 */
	public String id;
	public String name;

	
}

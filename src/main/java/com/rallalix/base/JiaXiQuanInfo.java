/*
 * Serializable interest-raise coupon: the rate increase upApr, its status and source, and add and
 * end times.
 */
package com.rallalix.base;

import java.io.Serializable;

/**
 * 
 * @ClassName: JiaXiQuanInfo 
 * @Description: 加息券
 *
 */
public class JiaXiQuanInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	 
	public long addTime;
	public String id;
	public int Status;
	public double upApr;
	public String sourceType;
	public long endTime;
}

/*
 * Serializable red-envelope record: amount, type, status, source, and add and expiry times held as
 * long values.
 */
package com.rallalix.base;

import java.io.Serializable;

/**
 * 
 * @ClassName: HongBaoInfo 
 * @Description: 红包
 *
 */
public class HongBaoInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public long addTime;
	public String id;
	public int Status;
	public int type;
	public int amount;
	public long expiredTime;
	public String sourceType;
}

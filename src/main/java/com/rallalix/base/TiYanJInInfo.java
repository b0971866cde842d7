/*
 * Serializable trial-money record: a double amount, status, source, and add and end times as
 * longs.
 */
package com.rallalix.base;

import java.io.Serializable;

/**
 * 
 * @ClassName: TiYanJInInfo 
 * @Description: 体验金
 *
 */
public class TiYanJInInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public double amount;
	public int Status;
	public String id;
	public String sourceType;
	public long endTime;
	public long addTime;
}

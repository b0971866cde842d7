/*
 * Serializable investment-ranking entry: investor username, invested amount and add time.
 */
package com.rallalix.base;

import java.io.Serializable;

/**
 * 
 * @ClassName: TouZi 
 * @Description: 投资排行
 *
 */
public class TouZi implements Serializable{
	private static final long serialVersionUID = 1L;
	public String username;
	public double money;//投资金额
	public long addtime;
	
}

package com.rallalix.base;

import java.io.Serializable;

/**
 * 受限购买标 
 * @ClassName: LimitsBuyInfo 
 * @Description: 受限购买标
 *
 */
public class LimitsBuyInfo implements Serializable{
	/**
	 * A fixed id lets saved copies still load after fields are added.
	 */
	private static final long serialVersionUID = 1L;
	//标种 转让：4   融资 2  转出：5
	public int borrowType;
	public double accountWait;
	public int category;
	public double apr;
	//0,天标   1 周标  2  月标
	public int timeType;
	public String id;
	public String uuid;
	public int timeLimit;
	public String name;
	
	//实际收益率
	public double profitStr;
	
	public double shopMoney;
	
	public String redPacketsRule;
	
	//是否可以使用红包
	public boolean canUseRedEnvelope;
	
	//是否使用加息券
	public boolean  canUseRate;
	
	//是否可以使用体验金
	public boolean canUseExperience;
	
	//可购买体验金
	public double canUseExperienceMoney;
}

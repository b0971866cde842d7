package com.rallalix.base;

/**
 * 
 * @ClassName: LiCaiInfo 
 * @Description: 理财项目
 *
 */
public class LiCaiInfo {

	//category: '标的类型(0新手 1普通 2体验金)'
	public int category;
	
	public String id="";

	public String uuid="";

	public int timeLimit=0;

	public int borrowTimeType=0;
	
	public double percentum = 0.0;

	public String name="";
	//年利率
	public double apr = 0.0;
	
	//图片地址
	public String picurl = "";
	//可投金额（元）
	public double account = 0.0;
	
	//距离放款时间
	public long  haveTime=0;
	
}

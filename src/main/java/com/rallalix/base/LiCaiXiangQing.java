/*
 * Serializable detail record for one investment item, carrying its rate, term and unit, amount
 * limits, progress, picture paths, HTML content, and flags deciding whether tendering and trial
 * money are allowed.
 */
package com.rallalix.base;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @ClassName: LiCaiXiangQing 
 * @Description: 理财项目详情
 *
 */
public class LiCaiXiangQing implements Serializable{
	/**
	 * An explicit serialVersionUID keeps the stream version from being computed from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;
	
	public String id;
	
	//最低投资
	public double min;
	
	//标种
	public int type;
	
	//标的状态
	public int status;
	
	public String uuid;
	
	public double apr=0;
	
	//待收
	public double accountWait=0;
	
	//融资进度
	public double scales=0;
	
	public int borrowTimeType=0;
	
	//期限	
	public int timeLimit=0;
	
	public double account=0;
	
	public List<String> picPaths;
	
	public String name;
	
	//详情
	public String Content_HTML;
	
	public double lowestAccount =0;
	
	public int category;
	
	public double max;

	//标的最多去投多少
	public double mostAccount;
	
	//是否可以去投标的
	public boolean canTender = true;
	
	//是否是定向标的
	public boolean isDirectional = false;
	
	//是否可以使用体验金去投标的
	public boolean canUseExperience;
	
	//可投的体验金
	public double canUseExperienceMoney;
	
}

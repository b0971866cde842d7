/*
 * Holds one investment record as plain fields with getters and setters and no other logic, so each
 * getter returns exactly what was last set, or the Java default (null, 0, false) before that. The
 * class comment gives the meaning of the term, unit and date fields.
 */
package com.rallalix.mine.touzi;

/**
 * 投资记录. timeLimit holds the term length (JSON timeLimit) and borrowTimeType its unit
 * (JSON borrowTimeType: 0 months, 1 days). The dates are
 * ms since 1970, 0 when not set; isopen is the row's expanded state in TouziJiLuAdapter.
 */
public class TouziUitl {
	private String borrowName;
	private String borrowUuid;
	private String borrowId;
	private int category;
	private int status;
	private String statusString;
	private double money;
	/**
	 * interest is kept as a String, while upInterest, money and the rates are doubles.
	 */
	private String interest;
	private double apr;
	private double upApr;
	private double upInterest;
	/**
	 * With borrowTimeType 0, a timeLimit of 3 means a three-month term; with borrowTimeType 1 it
	 * means a three-day term.
	 */
	private int timeLimit;
	private int borrowTimeType;
	private long startDate;
	private long endDate;
	/**
	 * Starts false, as an unset boolean field does, until setIsopen changes it.
	 */
	private boolean isopen;

	public String getBorrowName() {
		return borrowName;
	}

	public void setBorrowName(String borrowName) {
		this.borrowName = borrowName;
	}

	public String getBorrowUuid() {
		return borrowUuid;
	}

	public void setBorrowUuid(String borrowUuid) {
		this.borrowUuid = borrowUuid;
	}

	public void setBorrowId(String borrowId) {
		this.borrowId = borrowId;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusString() {
		return statusString;
	}

	public void setStatusString(String statusString) {
		this.statusString = statusString;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public void setApr(double apr) {
		this.apr = apr;
	}

	public double getUpApr() {
		return upApr;
	}

	public void setUpApr(double upApr) {
		this.upApr = upApr;
	}

	public void setUpInterest(double upInterest) {
		this.upInterest = upInterest;
	}

	public int getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(int timeLimit) {
		this.timeLimit = timeLimit;
	}

	public int getBorrowTimeType() {
		return borrowTimeType;
	}

	public void setBorrowTimeType(int borrowTimeType) {
		this.borrowTimeType = borrowTimeType;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public boolean isIsopen() {
		return isopen;
	}

	public void setIsopen(boolean isopen) {
		this.isopen = isopen;
	}
}

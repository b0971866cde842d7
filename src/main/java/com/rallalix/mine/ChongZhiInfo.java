/*
 * Plain holder for a recharge display amount string, a nama string and a long time value, with a
 * getter and setter per field and no checks.
 */
package com.rallalix.mine;

/**
 * 充值
 * 
 */
public class ChongZhiInfo {

	private String moneyDisp;
	private String nama;
	private long DispTime;

	public String getMoneyDisp() {
		return moneyDisp;
	}

	public void setMoneyDisp(String moneyDisp) {
		this.moneyDisp = moneyDisp;
	}

	public String getNama() {
		return nama;
	}

	public void setNama(String nama) {
		this.nama = nama;
	}

	public long getDispTime() {
		return DispTime;
	}

	public void setDispTime(long dispTime) {
		DispTime = dispTime;
	}
}

/*
 * Holds one bank's display name and its id as two plain strings, set and read through accessors
 * that check nothing.
 */
package com.rallalix.common.util;

/**
 * 银行列表中的一家银行
 */
public class Bank_util {
	private String bankname;
	private String bank_id;

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getBank_id() {
		return bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}
}

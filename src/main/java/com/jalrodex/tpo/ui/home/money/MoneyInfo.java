/*
 * Serializable value holder for summary totals: refund and signing counts as ints, and refund,
 * signing and rebate amounts as strings. Each value has a plain getter and setter with no checks
 * or conversion.
 */
package com.jalrodex.tpo.ui.home.money;

import java.io.Serializable;

/**
 * Java serialization derives the class version from its fields, so adding, removing or renaming
 * one stops previously serialized instances from reading back.
 */
public class MoneyInfo implements Serializable{
	
	/**
	 * A count that was never set reads as 0, the same as a real zero, while an amount that was
	 * never set reads as null.
	 */
	private int totalRefundCount;
	private String totalRefundMoney;
	private int totalSignCount;
	private String totalSignMoney;
	private String rebateTotalMoney;
	private String shountRebateMoney;
	private String shouldDeductRebateMoney;
	
	public int getTotalRefundCount() {
		return totalRefundCount;
	}
	
	public void setTotalRefundCount(int totalRefundCount) {
		this.totalRefundCount = totalRefundCount;
	}
	
	public String getTotalRefundMoney() {
		return totalRefundMoney;
	}
	
	public void setTotalRefundMoney(String totalRefundMoney) {
		this.totalRefundMoney = totalRefundMoney;
	}

	public int getTotalSignCount() {
		return totalSignCount;
	}

	public void setTotalSignCount(int totalSignCount) {
		this.totalSignCount = totalSignCount;
	}

	public String getTotalSignMoney() {
		return totalSignMoney;
	}

	public void setTotalSignMoney(String totalSignMoney) {
		this.totalSignMoney = totalSignMoney;
	}

	public String getRebateTotalMoney() {
		return rebateTotalMoney;
	}

	public void setRebateTotalMoney(String rebateTotalMoney) {
		this.rebateTotalMoney = rebateTotalMoney;
	}

	public String getShountRebateMoney() {
		return shountRebateMoney;
	}

	public void setShountRebateMoney(String shountRebateMonty) {
		this.shountRebateMoney = shountRebateMonty;
	}

	public String getShouldDeductRebateMoney() {
		return shouldDeductRebateMoney;
	}

	public void setShouldDeductRebateMoney(String shouldDeductRebateMoney) {
		this.shouldDeductRebateMoney = shouldDeductRebateMoney;
	}
	
}

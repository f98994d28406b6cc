/*
 * Plain mutable holder for one payment order. Each field has its own getter and setter with no
 * checks, so a field never set reads as null, 0 or 0.0.
 */
package com.jalrodex.tpo.entiy;

/**
 * An Alipay order made by the server (keys orderNum, orderName, description, actualAmount, orderStatus).
 */
public class AliOrderInfo {

	private String orderNum;
	private String orderName;
	private String orderDes;
	/**
	 * The price is a double, so a price never set reads 0.0.
	 */
	private double orderPrice;
	/**
	 * The status is a plain int, and this class defines no constants for its values.
	 */
	private int orderStatus;

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getOrderDes() {
		return orderDes;
	}

	public void setOrderDes(String orderDes) {
		this.orderDes = orderDes;
	}

	public double getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(double orderPrice) {
		this.orderPrice = orderPrice;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

}

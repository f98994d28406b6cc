/*
 * Order data a payment channel charges: number, product name, description, price and pay type, set
 * once in the constructor with no setters.
 */
package com.jalrodex.shoppinglib.payment.common;

import java.math.BigDecimal;

public class OrderInfo {
	private String orderNumber;
	private String productName;
	private String description;
	/**
	 * BigDecimal keeps the amount exact in decimal: 0.1 plus 0.2 stays 0.3.
	 */
	private BigDecimal price;
	private String payType;

	public OrderInfo(String orderNumber, String productName, String description, BigDecimal price,
			String payType) {
		this.orderNumber = orderNumber;
		this.productName = productName;
		this.description = description;
		this.price = price;
		this.payType = payType;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getProductName() {
		return productName;
	}

	public String getDescription() {
		return description;
	}

	public BigDecimal getPrice() {
		return price;
	}
}

package com.jalrodex.shoppinglib.entity;

import java.math.BigDecimal;

/**
 * Answer of the order detail request (parsed by Gson): status 0 = ok, message, and the order.
 */
public class H5OrderDetailResult {
	private int status;
	private String message;
	private ResultEntity result;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ResultEntity getResult() {
		return result;
	}

	/**
	 * The order: amount to pay, order number and order name.
	 */
	public static class ResultEntity {
		private BigDecimal actualAmount;
		private String orderNum;
		private String orderName;

		public BigDecimal getActualAmount() {
			return actualAmount;
		}

		public String getOrderNum() {
			return orderNum;
		}

		public String getOrderName() {
			return orderName;
		}
	}
}

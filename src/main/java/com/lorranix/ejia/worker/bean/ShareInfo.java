/*
 * Result of a share action, with a success flag, a message and two coin counts. coins and
 * total_coins are Strings, so they must be parsed before any arithmetic.
 */
package com.lorranix.ejia.worker.bean;

public class ShareInfo {

	private boolean success;
	private String msg;
	private String coins;
	private String total_coins;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCoins() {
		return coins;
	}

	public void setCoins(String coins) {
		this.coins = coins;
	}

	public String getTotal_coins() {
		return total_coins;
	}

	public void setTotal_coins(String total_coins) {
		this.total_coins = total_coins;
	}
}

/*
 * Status result holder with a boolean status, a message text and an int value, which default to
 * false, null and 0 until set.
 */
package com.lorranix.ejia.worker.bean;

public class MsgModel {

	private boolean status;
	private String msg;
	private int value;

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}

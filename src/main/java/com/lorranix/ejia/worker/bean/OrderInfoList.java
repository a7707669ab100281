/*
 * Response holder for a list of orders, with a status flag, a message and the OrderInfo list,
 * which is null rather than empty until it is set.
 */
package com.lorranix.ejia.worker.bean;

import java.util.List;

public class OrderInfoList {

	private boolean status;
	private String msg;
	private List<OrderInfo> list;

	public boolean isStatus() {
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

	public List<OrderInfo> getList() {
		return list;
	}

	public void setList(List<OrderInfo> list) {
		this.list = list;
	}
}

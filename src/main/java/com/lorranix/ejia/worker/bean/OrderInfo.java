/*
 * Order record that implements Serializable, so it can be written with ObjectOutputStream, for
 * example through AppContext.saveObject, or passed in an Intent extra. Prices, durations and times
 * are kept as Strings, so the caller must parse them before any arithmetic or date handling; the
 * coordinates are doubles.
 */
package com.lorranix.ejia.worker.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable {

	/**
	 * Fixed at 1, so objects written earlier still deserialize after compatible field changes.
	 * Changing this value makes readers reject earlier data with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String member_name;
	private String member_phone;
	private String member_image_url;
	private String subscribe_time;
	private String maintenance_name;
	private String maintenance_memo;
	/**
	 * Defaults to 0.0 when never set, so this field alone cannot tell an unset coordinate from
	 * zero.
	 */
	private double map_lat;
	private double map_lng;
	private String order_address;
	private String service_duration;
	private String total_price;
	private String service_end_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getMember_phone() {
		return member_phone;
	}

	public void setMember_phone(String member_phone) {
		this.member_phone = member_phone;
	}

	public String getMember_image_url() {
		return member_image_url;
	}

	public void setMember_image_url(String member_image_url) {
		this.member_image_url = member_image_url;
	}

	public String getSubscribe_time() {
		return subscribe_time;
	}

	public void setSubscribe_time(String subscribe_time) {
		this.subscribe_time = subscribe_time;
	}

	public String getMaintenance_name() {
		return maintenance_name;
	}

	public void setMaintenance_name(String maintenance_name) {
		this.maintenance_name = maintenance_name;
	}

	public String getMaintenance_memo() {
		return maintenance_memo;
	}

	public void setMaintenance_memo(String maintenance_memo) {
		this.maintenance_memo = maintenance_memo;
	}

	public double getMap_lat() {
		return map_lat;
	}

	public void setMap_lat(double map_lat) {
		this.map_lat = map_lat;
	}

	public double getMap_lng() {
		return map_lng;
	}

	public void setMap_lng(double map_lng) {
		this.map_lng = map_lng;
	}

	public String getOrder_address() {
		return order_address;
	}

	public void setOrder_address(String order_address) {
		this.order_address = order_address;
	}

	public String getService_duration() {
		return service_duration;
	}

	public void setService_duration(String service_duration) {
		this.service_duration = service_duration;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getService_end_time() {
		return service_end_time;
	}

	public void setService_end_time(String service_end_time) {
		this.service_end_time = service_end_time;
	}
}

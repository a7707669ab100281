/*
 * Serializable bean that carries a server reply's success flag and message together with one
 * mechanic's profile fields (serial number, name, phone, head image, counts, rank, two flags, QR
 * code, ID number and points). Counts, rank and points are kept as plain strings with no parsing
 * or validation, so callers must convert them themselves. Every field starts at null or false
 * until a setter fills it. The other files send getId() to the server as the "mechanicId" request
 * parameter.
 */
package com.lorranix.ejia.worker.bean;

import java.io.Serializable;

public class UserInfoModel implements Serializable {
	/**
	 * Fixed serial version: changing it makes previously serialized instances fail to deserialize
	 * with an InvalidClassException.
	 */
	private static final long serialVersionUID = -5404220246577724794L;
	
	/**
	 * Reply envelope: status is the success flag and msg the server text shown to the user.
	 */
	private boolean status;
	private String msg;
	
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
	
	/**
	 * Sent by the order dialog and the map screen as "mechanicId", so it must hold the server-side
	 * identifier of the logged-in mechanic.
	 */
	private String id;
	private String mechanic_sn;
	private String mechanic_name;
	private String mechanic_phone;
	private String mechanic_head_image;
	/**
	 * Numbers arrive as text, so a value such as "12" must be parsed by the caller and an empty or
	 * non-numeric string has to be handled there.
	 */
	private String mechanic_form_count;
	private String mechanic_gold_count;
	private String mechanic_rank;
	private boolean mechanic_gold;
	private boolean mechanic_navigate_status;
	private String mechanic_qr_code;
	private String mechanic_id_num;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMechanic_sn() {
		return mechanic_sn;
	}
	public void setMechanic_sn(String mechanic_sn) {
		this.mechanic_sn = mechanic_sn;
	}
	public String getMechanic_name() {
		return mechanic_name;
	}
	public void setMechanic_name(String mechanic_name) {
		this.mechanic_name = mechanic_name;
	}
	public String getMechanic_phone() {
		return mechanic_phone;
	}
	public void setMechanic_phone(String mechanic_phone) {
		this.mechanic_phone = mechanic_phone;
	}
	public String getMechanic_head_image() {
		return mechanic_head_image;
	}
	public void setMechanic_head_image(String mechanic_head_image) {
		this.mechanic_head_image = mechanic_head_image;
	}
	public String getMechanic_form_count() {
		return mechanic_form_count;
	}
	public void setMechanic_form_count(String mechanic_form_count) {
		this.mechanic_form_count = mechanic_form_count;
	}
	public String getMechanic_gold_count() {
		return mechanic_gold_count;
	}
	public void setMechanic_gold_count(String mechanic_gold_count) {
		this.mechanic_gold_count = mechanic_gold_count;
	}
	public String getMechanic_rank() {
		return mechanic_rank;
	}
	public void setMechanic_rank(String mechanic_rank) {
		this.mechanic_rank = mechanic_rank;
	}
	public boolean getMechanic_gold() {
		return mechanic_gold;
	}
	public void setMechanic_gold(boolean mechanic_gold) {
		this.mechanic_gold = mechanic_gold;
	}
	public boolean getMechanic_navigate_status() {
		return mechanic_navigate_status;
	}
	public void setMechanic_navigate_status(boolean mechanic_navigate_status) {
		this.mechanic_navigate_status = mechanic_navigate_status;
	}
	public String getMechanic_qr_code() {
		return mechanic_qr_code;
	}
	public void setMechanic_qr_code(String mechanic_qr_code) {
		this.mechanic_qr_code = mechanic_qr_code;
	}
	public String getMechanic_id_num() {
		return mechanic_id_num;
	}
	/**
	 * Points are kept as strings like the other counts; they are declared between the ID-number
	 * getter and its setter.
	 */
	private String mechanic_total_points;
	private String mechanic_usable_points;
	public String getMechanic_total_points() {
		return mechanic_total_points;
	}
	public void setMechanic_total_points(String mechanic_total_points) {
		this.mechanic_total_points = mechanic_total_points;
	}
	public String getMechanic_usable_points() {
		return mechanic_usable_points;
	}
	public void setMechanic_usable_points(String mechanic_usable_points) {
		this.mechanic_usable_points = mechanic_usable_points;
	}
	public void setMechanic_id_num(String mechanic_id_num) {
		this.mechanic_id_num = mechanic_id_num;
	}
	
	
}

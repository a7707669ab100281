/*
 * Version update description holding a platform, a required flag, a date, version fields and a
 * download URL. Every field is a String, so the caller must parse a value before testing required
 * or comparing the version with the int from AppUtils.getCurrentVersion.
 */
package com.lorranix.ejia.worker.bean;

public class UpdateEditionModel {

	private String platform;
	private String required;
	private String updateDate;
	private String appVersion;
	private String appUpdateNum;
	private String url;

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppUpdateNum() {
		return appUpdateNum;
	}

	public void setAppUpdateNum(String appUpdateNum) {
		this.appUpdateNum = appUpdateNum;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

/*
 * Plain mutable record for one listed app, holding a numeric id, name, subtitle, app URL and logo
 * URL, each with an unchecked getter and setter. With no declared constructor, the default one
 * leaves the strings null and the id at 0.
 */
package com.nornetix.model;

public class OtherApps {

	private int id;
	private String appName;
	private String subTitle;
	private String appURL;
	private String appLogoURL;

	public String getAppLogoURL() {
		return appLogoURL;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppURL() {
		return appURL;
	}

	public int getId() {
		return id;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setAppLogoURL(String appLogoURL) {
		this.appLogoURL = appLogoURL;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppURL(String appURL) {
		this.appURL = appURL;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

}

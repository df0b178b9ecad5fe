/*
 * A plain bean for one advert, filled through its setters. The string fields start as empty
 * strings, so readers see "" rather than null unless a setter is given null. type holds the
 * advert's class (Classid), the same key by which DataManager groups adverts in advertMap.
 */
package com.example.model;

/**
 * 广告
 */
public class AdvertVo {
	private int id;
	private String title = "";
	private String subTitle = "";
	/** 链接地址 */
	private String html = "";
	/** 图片地址 */
	private String picture = "";
	/** 广告分类(Classid) */
	private int type;
	private int position;
	private int readNumber;
	private String icon = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getType() {
		return type;
	}

	/**
	 * This value decides which advertMap list in DataManager the advert belongs to, for example
	 * the mall carousel class.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getReadNumber() {
		return readNumber;
	}

	public void setReadNumber(int readNumber) {
		this.readNumber = readNumber;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}

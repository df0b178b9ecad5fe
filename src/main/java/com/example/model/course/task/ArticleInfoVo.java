/*
 * An article record that Gson fills through the @SerializedName keys, so the Java field names can
 * differ from the capitalised server keys. In collection lists the id holds the collection
 * record's id, not the article's.
 */
package com.example.model.course.task;

import com.google.gson.annotations.SerializedName;

/**
 * 文章（HtmlInfo）。收藏列表中id为收藏记录id
 */
public class ArticleInfoVo {
	/**
	 * Gson reads the key "Id" into this field; renaming the Java field keeps parsing intact, but
	 * changing the annotation string stops the value from being read.
	 */
	@SerializedName("Id")
	private int id;
	@SerializedName("Maintitle")
	private String maintitle;
	@SerializedName("Subtitle")
	private String subtitle;
	@SerializedName("Cover")
	private String cover;
	@SerializedName("Url")
	private String url;
	@SerializedName("Time")
	private int time;
	@SerializedName("Icon")
	private String icon;
	/** 阅读数 */
	@SerializedName("View")
	private int count;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMaintitle() {
		return maintitle;
	}

	public void setMaintitle(String maintitle) {
		this.maintitle = maintitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Returns the read count, which Gson parses from the server key "View" even though the field
	 * is named count.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}

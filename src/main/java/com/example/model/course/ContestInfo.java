/*
 * Contest details with an image, name, titles, link and a submission window in seconds. Name and
 * the two submission times have getters but no setters here, so they are filled without going
 * through this class's methods.
 */
package com.example.model.course;

/**
 * 比赛信息
 */
public class ContestInfo {
	private String Image;
	private String Name;
	/** 作品提交开始、截止时间（秒） */
	private int Submitstarttime;
	private int Submitendtime;
	private String Maintitle;
	private String Subtitle;
	private String Url;

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getName() {
		return Name;
	}

	/**
	 * With getSubmitEndtime, this bounds the window for submitting works; both values are in
	 * seconds.
	 */
	public int getSubmitStarttime() {
		return Submitstarttime;
	}

	public int getSubmitEndtime() {
		return Submitendtime;
	}

	public String getMaintitle() {
		return Maintitle;
	}

	public void setMaintitle(String maintitle) {
		Maintitle = maintitle;
	}

	public String getSubtitle() {
		return Subtitle;
	}

	public void setSubtitle(String subtitle) {
		Subtitle = subtitle;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}
}

/*
 * Bean for one reply to a class comment. It holds the author's uid, nickname, avatar, role and VIP
 * level, along with the class id, the time as text and the content. MessageVo extends this class,
 * so every field here also belongs to a top-level comment. All fields are private and are reached
 * through their getter and setter pairs.
 */
package com.example.model.netschoolVo;

/**
 * 评论的回复
 */
public class ReplyMessageVo {
	private int classId;
	private String uid;
	private String nickname;
	private String avatar;
	private int role;
	private int vipLevel;
	private String time;
	private String content;

	/**
	 * The id of the class the reply belongs to; through inheritance, top-level comments carry it
	 * too.
	 */
	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	/**
	 * The time is held as a string, so any ordering by time needs it parsed first.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

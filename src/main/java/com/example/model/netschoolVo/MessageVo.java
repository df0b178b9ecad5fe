/*
 * A class comment that inherits the author, time and content fields of a reply and adds its own id
 * and the list of replies under it.
 */
package com.example.model.netschoolVo;

import java.util.List;

/**
 * 班级评论（同学交流），回复列表在 replyList；其余字段同回复
 */
public class MessageVo extends ReplyMessageVo {
	private int id;
	private List<ReplyMessageVo> replyList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns null until setReplyList is called, because no list is created here.
	 */
	public List<ReplyMessageVo> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<ReplyMessageVo> replyList) {
		this.replyList = replyList;
	}
}

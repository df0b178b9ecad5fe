/*
 * Plain record of one comment on a question. Its replies go in replyList, and replyMap maps
 * integers to integers; both start empty for each new object.
 */
package com.example.model.question;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论内容
 */
public class CommentInfoVo {
	public int Id;
	public int Questionid;
	public String Content;
	public String Picture;
	public int Type;
	public String Uid;
	public String Location;
	public String Phonemodel;
	public Long Time;
	
	public List<ReplyInfoVo> replyList = new ArrayList<ReplyInfoVo>();
	public Map<Integer, Integer> replyMap = new HashMap<Integer, Integer>();
}

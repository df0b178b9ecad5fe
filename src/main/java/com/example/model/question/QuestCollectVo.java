package com.example.model.question;

/**
 * 收藏
 */
public class QuestCollectVo {
	
	public int Id;
	/**
	 * The meaning of this id depends on Type, so read both together.
	 */
	public int Content; //问题Id或者是评论Id
	public int Type; //1为问题，2为评论
	public String Uid;
	public long Time; //时间戳

}

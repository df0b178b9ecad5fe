/*
 * Plain record of one reply, tied to a question and a comment by their IDs.
 */
package com.example.model.question;

/**
 * 回复内容 
 */
public class ReplyInfoVo {
	
	public int Id;
	public int Questionid;
	public int Commentid;
	public String Content;
	public String Picture;
	public String Uid;
	public String Auid;
	public Long Time;

}

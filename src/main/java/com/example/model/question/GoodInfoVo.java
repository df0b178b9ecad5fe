/*
 * Plain record of one like on a question, with a Uid.
 */
package com.example.model.question;

/**
 *点赞 
 */
public class GoodInfoVo {
	public int Id;
	public int Questionid; //问题的ID
	public String Uid;
	

}

/*
 * Plain record of points given to one question, with a Uid.
 */
package com.example.model.question;

/**
 * 打赏问题
 */
public class GradeInfoVo {
	public int Id;
	public int Questionid; //问题的ID
	public int Points;
	public String Uid;

}

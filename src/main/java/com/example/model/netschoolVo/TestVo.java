/*
 * A quiz question from the server, with the answer as text such as "A,C" and the pictures as
 * "url|url". It also has client fields for the split answers, picture URLs, chosen options and the
 * result.
 */
package com.example.model.netschoolVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程测验题
 */
public class TestVo {
	public String Title;
	public String Content;
	/**
	 * Defaults to the empty string rather than null, as does Picture.
	 */
	public String Answer = ""; // 答案 "A,C"
	public String Picture = ""; // 图片 "url|url"

	// 本地
	public String[] answer;
	public List<String> answerList = new ArrayList<String>();
	public ArrayList<String> urlList = new ArrayList<String>();
	// 已选的选项，"-1" 表示未选
	public String Test_A = "-1";
	public String Test_B = "-1";
	public String Test_C = "-1";
	public String Test_D = "-1";
	/**
	 * Starts at 0, and finishStatus starts false; nothing in this class updates either one.
	 */
	public int rightCount = 0;
	public boolean finishStatus = false;
}

package com.example.model.question;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个问题及其评分、点赞、评论
 */
public class BaseQuestionVo {
	public QuestItemVo QuestionInfo;
	/**
	 * The three lists start empty, never null: the views read their size() without checks.
	 */
	public List<GradeInfoVo> GradeList = new ArrayList<GradeInfoVo>();
	public List<GoodInfoVo> GoodList = new ArrayList<GoodInfoVo>();
	public List<CommentInfoVo> CommentList = new ArrayList<CommentInfoVo>();
	
	public boolean isGood;	//当前用户已点赞
	public boolean isGrade;	//当前用户已评分
	public boolean isMore;	//评论多于列表显示的条数
}

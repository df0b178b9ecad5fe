package com.example.model.course.task;

/**
 * 任务（TaskInfo中的一条）
 */
public class TaskItemVo {
	public int Id;
	public String Title;
	/** 奖励美钻 */
	public int Money;
	/** 1 每日任务，2 常规任务 */
	public int Type;
	/** 需完成次数 */
	public int Times;
}

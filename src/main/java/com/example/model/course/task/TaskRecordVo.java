/*
 * A user's progress on one task: the task id, how many times it was done and whether the reward
 * was drawn.
 */
package com.example.model.course.task;

/**
 * 用户的任务记录（TaskRecord中的一条）
 */
public class TaskRecordVo {
	public int Id;
	public int Taskid;
	/** 已完成次数 */
	public int Times;
	/** 大于0：奖励已领取 */
	public int Hasdraw;
}

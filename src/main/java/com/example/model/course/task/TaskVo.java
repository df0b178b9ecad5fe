/*
 * Pairs a task with the user's record, which is null when none exists, plus a flag for a
 * group-title row.
 */
package com.example.model.course.task;

/**
 * 任务及当前用户的完成记录
 */
public class TaskVo {
	public TaskItemVo taskItemVo;
	/** 没有记录时为null */
	public TaskRecordVo taskRecordVo;
	/** 带分组标题的行（客户端状态） */
	public boolean isTitle;
}

package com.example.model.db;

/**
 * 本地状态记录（收藏、购买等）
 */
public class StatusDbVo {
	/** 对象id（如问题id） */
	public int no;
	public String uid;
	/** 状态类型，Constant.STATUS_*（1 问题收藏，7 频道购买） */
	public int type;
}

package com.example.model.netschoolVo;

/**
 * 美钻领取记录
 */
public class AwardRecordVo {
	public int Level; // 领取的等级，>0 表示已领取
}

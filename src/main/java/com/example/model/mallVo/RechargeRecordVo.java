/*
 * One top-up record: the trade time as text, the price paid in yuan and the diamonds received.
 */
package com.example.model.mallVo;

import java.io.Serializable;

/**
 * 充值记录
 */
public class RechargeRecordVo implements Serializable {
	public String Orderdt; // 交易时间
	public int Price; // 金额(元)
	public int Money; // 美钻
}

package com.example.model.mallVo;

import java.io.Serializable;

/**
 * 购买记录: Status 1/2 未签收, 3 已签收, 0 虚拟商品
 */
public class ProductRecordVo implements Serializable {
	public int Status;
	public int Time; // 交易时间(秒)
	public ProductInfoVo productInfoVo;
}

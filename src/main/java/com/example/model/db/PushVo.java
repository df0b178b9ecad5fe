/*
 * A push record kept in the local database for red-dot hints. It is Parcelable so it can be passed
 * in an Intent or Bundle. writeToParcel and the Parcel constructor must handle the same four ints
 * in the same order: id, page, classid, type.
 */
package com.example.model.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送记录（存于数据库，用于红点提示）
 */
public class PushVo implements Parcelable {
	/** 数据库记录id */
	private int id;
	/** 页面（从1起的标签序号）：3 网校，5 我的 */
	private int page;
	/** 班级id */
	private int classid;
	/** 1 班主任通知，2 班级活动 */
	private int type;

	public PushVo() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; reordering either side
	 * silently swaps values.
	 */
	protected PushVo(Parcel in) {
		id = in.readInt();
		page = in.readInt();
		classid = in.readInt();
		type = in.readInt();
	}

	/**
	 * Android uses this CREATOR to rebuild single instances and arrays when unparcelling.
	 */
	public static final Creator<PushVo> CREATOR = new Creator<PushVo>() {
		@Override
		public PushVo createFromParcel(Parcel in) {
			return new PushVo(in);
		}

		@Override
		public PushVo[] newArray(int size) {
			return new PushVo[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(page);
		dest.writeInt(classid);
		dest.writeInt(type);
	}

	/**
	 * Stays 0 until RrmsDbManager.savePush stores the row id or a query fills it; deletePush
	 * treats 0 or below as having no id.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

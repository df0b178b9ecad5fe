/*
 * A single shared SQLite store with four tables: push hints, one advert per type, per-user status
 * marks such as favourites, and delivery addresses. getInstance builds the manager lazily from the
 * application context. Every public method is synchronized on that one instance, so reads and
 * writes do not interleave. DbHelper creates the tables on first open and, on upgrade, drops and
 * recreates all four. Each query copies cursor rows into model objects and closes the cursor in a
 * finally block.
 */
package com.example.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.artapp.MyApplication;
import com.example.constant.Constant;
import com.example.model.AdvertVo;
import com.example.model.mallVo.AddressVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库(Constant.db_name)：推送、广告（开机图）、状态、收货地址
 */
public class RrmsDbManager {

	/**
	 * These names are used by the schema, the queries and the upgrade drops. Renaming one changes
	 * the SQL everywhere, but an existing database keeps the old table until Constant.db_version
	 * is raised and onUpgrade rebuilds the schema.
	 */
	private static final String TABLE_PUSH = "push";
	private static final String TABLE_ADVERT = "advert";
	private static final String TABLE_STATUS = "status";
	private static final String TABLE_ADDRESS = "address";

	/**
	 * Created lazily by the synchronized getInstance and shared for the life of the process.
	 */
	private static RrmsDbManager instance;
	private DbHelper helper;

	/**
	 * The helper is built from the application context, so it does not keep a reference to the
	 * caller's own context.
	 */
	private RrmsDbManager(Context context) {
		helper = new DbHelper(context.getApplicationContext());
	}

	/**
	 * MyApplication.getContext() must already return a usable context when this is first called.
	 */
	public static synchronized RrmsDbManager getInstance() {
		if (instance == null) {
			instance = new RrmsDbManager(MyApplication.getContext());
		}
		return instance;
	}

	/**
	 * Opens Constant.db_name at Constant.db_version; the file and tables are created on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, Constant.db_name, null, Constant.db_version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_PUSH + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " page INTEGER, classid INTEGER, type INTEGER)");
			// type is the primary key, so the table holds at most one advert per type, and
			// CONFLICT_REPLACE in saveAdvert overwrites the earlier row.
			db.execSQL("CREATE TABLE " + TABLE_ADVERT + " (type INTEGER PRIMARY KEY, id INTEGER,"
					+ " title TEXT, subtitle TEXT, html TEXT, picture TEXT, position INTEGER,"
					+ " readnumber INTEGER, icon TEXT)");
			// UNIQUE(no, uid, type) lets saveStatus ignore repeats: saving the same object, user
			// and type twice leaves one row.
			db.execSQL("CREATE TABLE " + TABLE_STATUS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " no INTEGER, uid TEXT, type INTEGER, UNIQUE(no, uid, type))");
			// id is taken from AddressVo.Id instead of being generated, so saveAddress replaces
			// any row that has the same id.
			db.execSQL("CREATE TABLE " + TABLE_ADDRESS + " (id INTEGER PRIMARY KEY, uid TEXT,"
					+ " name TEXT, phone TEXT, address TEXT, isdefault INTEGER, isselect INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops all four tables whatever oldVersion is, so every upgrade discards pushes,
			// adverts, status marks and addresses before onCreate rebuilds them.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PUSH);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADVERT);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATUS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADDRESS);
			onCreate(db);
		}
	}

	// ---------------- 推送 ----------------

	/** 保存一条推送，vo得到记录id */
	public synchronized void savePush(PushVo vo) {
		// id is left out so SQLite assigns it through AUTOINCREMENT.
		ContentValues values = new ContentValues();
		values.put("page", vo.getPage());
		values.put("classid", vo.getClassid());
		values.put("type", vo.getType());
		// insert returns the new row id, or -1 if the insert fails, and that value is written back
		// into vo.
		long id = helper.getWritableDatabase().insert(TABLE_PUSH, null, values);
		vo.setId((int) id);
	}

	/** 所有推送 */
	public synchronized List<PushVo> getPushAll() {
		return queryPush(null, null);
	}

	/** 某页面（3 网校，5 我的）的推送 */
	public synchronized List<PushVo> getPushList(int page) {
		// The page number is bound as a string argument; results come back ordered by id, which
		// under AUTOINCREMENT is insertion order.
		return queryPush("page = ?", new String[] { String.valueOf(page) });
	}

	/** 删除推送：有记录id时按id，否则按页面、班级、类型 */
	public synchronized void deletePush(PushVo vo) {
		if (vo == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		// For example, a vo from getPushList with id 7 deletes exactly that row. A new PushVo with
		// id 0, page 3, classid 12 and type 1 deletes every row that matches those three values.
		if (vo.getId() > 0) {
			db.delete(TABLE_PUSH, "id = ?", new String[] { String.valueOf(vo.getId()) });
		} else {
			db.delete(TABLE_PUSH, "page = ? AND classid = ? AND type = ?", new String[] {
					String.valueOf(vo.getPage()), String.valueOf(vo.getClassid()), String.valueOf(vo.getType()) });
		}
	}

	/**
	 * Shared by getPushAll and getPushList, which already hold the instance lock. A null selection
	 * returns all rows. Columns are read by position, so the projection order must match the
	 * getInt indexes.
	 */
	private List<PushVo> queryPush(String selection, String[] args) {
		List<PushVo> list = new ArrayList<PushVo>();
		Cursor c = helper.getReadableDatabase().query(TABLE_PUSH,
				new String[] { "id", "page", "classid", "type" }, selection, args, null, null, "id");
		try {
			while (c.moveToNext()) {
				PushVo vo = new PushVo();
				vo.setId(c.getInt(0));
				vo.setPage(c.getInt(1));
				vo.setClassid(c.getInt(2));
				vo.setType(c.getInt(3));
				list.add(vo);
			}
		} finally {
			c.close();
		}
		return list;
	}

	// ---------------- 广告（每个分类一条） ----------------

	/** 某分类保存的广告，没有时为null */
	public synchronized AdvertVo getAdvert(int type) {
		// Columns are read by index, and the projection lists id before type, so index 0 is id and
		// index 1 is type, unlike the order in the table.
		Cursor c = helper.getReadableDatabase().query(TABLE_ADVERT,
				new String[] { "id", "type", "title", "subtitle", "html", "picture", "position", "readnumber", "icon" },
				"type = ?", new String[] { String.valueOf(type) }, null, null, null);
		try {
			// When no row exists for this type the method returns null, and the finally block
			// still closes the cursor.
			if (!c.moveToFirst()) {
				return null;
			}
			AdvertVo vo = new AdvertVo();
			vo.setId(c.getInt(0));
			vo.setType(c.getInt(1));
			vo.setTitle(c.getString(2));
			vo.setSubTitle(c.getString(3));
			vo.setHtml(c.getString(4));
			vo.setPicture(c.getString(5));
			vo.setPosition(c.getInt(6));
			vo.setReadNumber(c.getInt(7));
			vo.setIcon(c.getString(8));
			return vo;
		} finally {
			c.close();
		}
	}

	/** 保存广告（同分类已有记录时替换） */
	public synchronized void saveAdvert(AdvertVo vo) {
		// CONFLICT_REPLACE deletes any row with the same type and inserts the new one, so saving
		// twice for one type keeps only the latest advert.
		helper.getWritableDatabase().insertWithOnConflict(TABLE_ADVERT, null, advertValues(vo),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 更新该分类保存的广告 */
	public synchronized void updateAdvert(AdvertVo vo) {
		// Updates the row for vo.getType(); when no row matches, it falls back to saveAdvert, so
		// the advert is stored either way.
		int rows = helper.getWritableDatabase().update(TABLE_ADVERT, advertValues(vo), "type = ?",
				new String[] { String.valueOf(vo.getType()) });
		if (rows == 0) {
			saveAdvert(vo);
		}
	}

	/**
	 * Maps every advert column, including the type key, for both insert and update.
	 */
	private ContentValues advertValues(AdvertVo vo) {
		ContentValues values = new ContentValues();
		values.put("type", vo.getType());
		values.put("id", vo.getId());
		values.put("title", vo.getTitle());
		values.put("subtitle", vo.getSubTitle());
		values.put("html", vo.getHtml());
		values.put("picture", vo.getPicture());
		values.put("position", vo.getPosition());
		values.put("readnumber", vo.getReadNumber());
		values.put("icon", vo.getIcon());
		return values;
	}

	// ---------------- 状态 ----------------

	/** 保存状态（已有时不重复） */
	public synchronized void saveStatus(StatusDbVo vo) {
		// For example, saving no 42, a given uid and type 1 twice leaves one row, because the
		// unique key makes the second insert be ignored.
		ContentValues values = new ContentValues();
		values.put("no", vo.no);
		values.put("uid", vo.uid);
		values.put("type", vo.type);
		helper.getWritableDatabase().insertWithOnConflict(TABLE_STATUS, null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** 用户某类型的全部状态：对象id -> 0 */
	public synchronized Map<Integer, Integer> getStatusAll(String uid, int type) {
		// The map works as a set of object ids: the keys are the stored no values and every value
		// is 0.
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		// A null uid returns the empty map without touching the database, because Android does not
		// allow binding null as a selection argument.
		if (uid == null) {
			return map;
		}
		Cursor c = helper.getReadableDatabase().query(TABLE_STATUS, new String[] { "no" },
				"uid = ? AND type = ?", new String[] { uid, String.valueOf(type) }, null, null, null);
		try {
			while (c.moveToNext()) {
				map.put(c.getInt(0), 0);
			}
		} finally {
			c.close();
		}
		return map;
	}

	/** 删除一条状态（取消收藏） */
	public synchronized void deleteStatus(StatusDbVo vo) {
		// Removes at most one row, because the three values together form the unique key.
		helper.getWritableDatabase().delete(TABLE_STATUS, "no = ? AND uid = ? AND type = ?",
				new String[] { String.valueOf(vo.no), vo.uid, String.valueOf(vo.type) });
	}

	// ---------------- 收货地址 ----------------

	/** 保存地址（同id时替换） */
	public synchronized void saveAddress(AddressVo vo) {
		// The id comes from the vo, so saving the same address again replaces its row instead of
		// adding a new one.
		ContentValues values = new ContentValues();
		values.put("id", vo.Id);
		values.put("uid", vo.Uid);
		values.put("name", vo.Name);
		values.put("phone", vo.Phone);
		values.put("address", vo.Address);
		values.put("isdefault", vo.Isdefault);
		values.put("isselect", vo.IsSelect);
		helper.getWritableDatabase().insertWithOnConflict(TABLE_ADDRESS, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 全部保存的地址 */
	public synchronized List<AddressVo> getAddrssAll() {
		// Returns every stored address ordered by id; no filter on uid is applied here.
		List<AddressVo> list = new ArrayList<AddressVo>();
		Cursor c = helper.getReadableDatabase().query(TABLE_ADDRESS,
				new String[] { "id", "uid", "name", "phone", "address", "isdefault", "isselect" },
				null, null, null, null, "id");
		try {
			while (c.moveToNext()) {
				AddressVo vo = new AddressVo();
				vo.Id = c.getInt(0);
				vo.Uid = c.getString(1);
				vo.Name = c.getString(2);
				vo.Phone = c.getString(3);
				vo.Address = c.getString(4);
				vo.Isdefault = c.getInt(5);
				vo.IsSelect = c.getInt(6);
				list.add(vo);
			}
		} finally {
			c.close();
		}
		return list;
	}
}

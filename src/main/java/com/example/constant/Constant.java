/*
 * Holds the app's shared constants (server and share addresses, request paths, server status
 * codes, role, type and page codes, preference keys) together with a few mutable address fields.
 * Only initNetUrl fills those fields: it reads isPublish to pick the public or the test set of
 * resource hosts, then lets a host and port saved in shared preferences override the download and
 * upload hosts. getHostPort reads those two preferences, and getOssUpLoadImageUrl builds a
 * per-user storage prefix from the uid held by DataManager. Callers should run initNetUrl before
 * reading downResUrl, downImgResUrl, upLoadResUrl, upResUrl or resUrl, because until then they are
 * null.
 */
package com.example.constant;

import android.text.TextUtils;

import com.example.model.DataManager;
import com.example.utils.SharedPreferencesUtils;

public class Constant {
	/**
	 * Mutable, not final: initNetUrl reads it once per call, so a change only affects the resource
	 * addresses after initNetUrl is called again.
	 */
	public static boolean isPublish = true; // 内外网控制

	public static final String ACCOUNT_REMOVED = "account_removed";

	public static final String SERVER_URL = "http://app.artschool.example:20100/"; // 访问的接口地址
	public static final String picPath = "http://app.artschool.example:3002/share_image?image=";

	public static final String videoPath01 = "http://app.artschool.example:3002/share_video?id=";

	public static final String RRMSURL = "http://m.artschool.example";

	/**
	 * No value is assigned in this class, so it stays null until other code sets it.
	 */
	public static String packageName;

	public final static String CACHE_DIRECTORY = "rrms";

	public static final String LOGO_NAME = "logo.png";
	public static final String SOUND_NAME = "rrms.amr";
	public static final String START_PICTURE = "start.jpg";

	public static final String SERVER_ENCODING = "utf-8";

	public static final String HTTP_CLIENT_GET = "GET";
	public static final String HTTP_CLIENT_POST = "POST";
	public static final String HTTP_CLIENT_DOWN = "DOWN";
	public static final String HTTP_CLIENT_PUT = "PUT";
	public static final String HTTP_CLIENT_DELETE = "DELETE";

	public static final String COLOR_AUTHORITY = "#0068ff";
	public static final String COLOR_STUDENT = "#0f3f8a";
	public static final String COLOR_TEACHER = "#5c0c27";
	public static final String COLOR_TEXT_BLACK = "#1e2a34";

	public static final String COLOR_RANKING_BLACK = "#1e2a34";
	public static final String COLOR_RANKING_NORMAL = "#787878";

	public static final String db_name = "rrms.db";
	public static final int db_version = 1;

	public static final String PHOTO_NAME = "photo.jpg";
	public static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	public static final int PHOTO_REQUEST_CUT = 3;// 结果
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String CHAT_ROBOT = "item_robots";
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

	/**
	 * An int limit kept as a plain count; nothing in this class applies it.
	 */
	public static final int maxNoActionNum = 200;

	// 收藏类型
	public static final int COLLENT_TYPE_QUESTION = 1;
	public static final int COLLENT_TYPE_WORD = 2;
	public static final int COLLENT_TYPE_IMAGE = 3;
	public static final int COLLENT_TYPE_COLLEGE = 4;

	// 课程图片类型
	public static final int COURSE_IMAGE_CATALOG = 1;
	public static final int COURSE_IMAGE_TAG = 2;
	public static final int COURSE_IMAGE_COLLECT_SAVE = 5;
	public static final int COURSE_IMAGE_PRAISE_SAVE = 6;

	// 图片类型
	public static final int IMAGE_TYPE_1 = 1;
	public static final int IMAGE_TYPE_2 = 2;
	public static final int IMAGE_TYPE_3 = 3;
	public static final int IMAGE_TYPE_4 = 4;

	// 问题页类型
	public static final int QUESTION_TYPE_QUESTION = 1;
	public static final int QUESTION_TYPE_MYQUESTION = 2;
	public static final int QUESTION_TYPE_MYCOLLECT = 3;
	public static final int QUESTION_TYPE_ALLDOWNQUESTION = 4;
	public static final int QUESTION_TYPE_ALLUPQUESTION = 5;
	public static final int QUESTION_TYPE_NOACTIONQUESTION = 6;
	public static final int QUESTION_TYPE_ABOUTQUESTION = 7;
	public static final int QUESTION_TYPE_PART = 8;

	public static final int QUESTION_TYPE_GETESSENCE = 9;
	public static final int QUESTION_TYPE_PUSH = 10; // 推送
	public static final int QUESTION_TYPE_SIMPLE = 11;
	public static final int QUESTION_TYPE_ACTION = 12;

	public static final int QUESTION_RECOMMEND = 99;
	/**
	 * Zero as a question id, alongside QUESTION_RECOMMEND, which uses 99 in the same int space as
	 * the QUESTION_TYPE_* values.
	 */
	public static final int RECOMMEND_QID = 0;

	public static final int FRAGMENT_PAGE_QUESTIONALL = 1;
	public static final int FRAGMENT_PAGE_QUESTIONNOPOINT = 2;
	public static final int FRAGMENT_PAGE_QUESTIONNOCOMMENT = 3;
	public static final int FRAGMENT_PAGE_QUESTIONPART = 4;
	public static final int FRAGMENT_PAGE_QUESTIONABOUTME = 5;

	public static final int FRAGMENT_PAGE_QUESTIONESSENCE = 6;
	public static final int FRAGMENT_PAGE_QUESTIONCOLLECT = 7;
	public static final int FRAGMENT_PAGE_MYQUESTION = 8;

	public static final int INPUT_TYPE_COMMENT = 1;
	public static final int INPUT_TYPE_REPLY = 2;

	public static final int STATUS_QUESTION_COLLECT = 1;
	public static final int STATUS_QUESTION_GOOD = 2;

	public static final int STATUS_WORD_COLLECT = 3;
	public static final int STATUS_WORD_GOOD = 4;

	public static final int STATUS_IMAGE_COLLECT = 5;
	public static final int STATUS_IMAGE_GOOD = 6;
	public static final int STATUS_CHANNELS_BUY = 7;

	// 分页数
	public static final int QUESTION_NUM = 10;

	/**
	 * A path segment with no slashes, unlike the MSG_* request paths that follow.
	 */
	public static final String VERSION_NUMBER = "v1";

	// 请求接口
	public static final String MSG_ADVERTS = "adverts";

	public static final String MSG_USER_REGISTER = "users/register";
	public static final String MSG_USER_VERIFY = "users/verify";
	public static final String MSG_USER_LOGIN = "users/login";
	public static final String MSG_USER_RESETPASSWD = "users/resetpasswd";
	public static final String MSG_USER_DEVICEID = "users/deviceid";

	public static final String MSG_QUESTIONS = "questions";
	public static final String MSG_QUESTIONS_COMMENT = "questions/comment";
	public static final String MSG_QUESTIONS_REPLY = "questions/reply";
	public static final String MSG_QUESTIONS_GOOD = "questions/good";
	public static final String MSG_QUESTIONS_GRADE = "questions/grade";
	public static final String MSG_QUESTIONS_ESSENCE = "questions/top";
	public static final String MSG_QUESTIONS_ABOUTME = "questions/aboutme";
	public static final String MSG_QUESTIONS_MINE = "questions/mine";

	public static final String MSG_QUESTIONS_MULIT = "questions/mulit";
	public static final String MSG_QUESTIONS_CONTEST = "questions/contestinfo";
	public static final String MSG_QUESTIONS_ALLDATA_MULIT = "questions/alldata/mulit";

	public static final String MSG_ARTICLES = "articles";
	public static final String MSG_IMAGES = "images";
	public static final String MSG_USERS = "users";
	public static final String MSG_USERS_TASKLISTE = "users/tasklist"; // 用户任务列表
	public static final String MSG_USERS_TASKRECORD = "users/taskrecord"; // 用户任务记录
	public static final String MSG_USERS_TASKAWARD = "users/taskaward"; // 用户任务奖励
	public static final String MSG_SYSTEM = "system";
	public static final String MSG_SYSTEM_REPORT = "system/report";
	public static final String MSG_USERS_COLLECT = "users/collect";

	public static final String MSG_NETSCHOOL_LESSON = "classes/lesson";
	public static final String MSG_PRODUCTS = "products";
	public static final String MSG_MALL_NETSCHOOL = "products/classinfo";

	// 进度条handler对象请求码
	public final static int NET_step_0 = 0;
	public final static int NET_step_1 = 1;
	public final static int NET_step_2 = 2;
	public final static int NET_step_3 = 3;
	public final static int NET_step_98 = 98;
	public final static int NET_step_99 = 99;

	public static final String MSG_ERROR_CALLBACK_METHOD = "访问服务器成功方法输入错误，请确认方法名称及参数是否正确！";
	public static final String MSG_ERROR_TYPE_CONNECTION = "CONNECTION";
	public static final int MSG_OPENPHOTO = 1111;
	public static final int MSG_LOGINSUCCESS = 10002;

	// 服务器返回信息值
	public static final int MSG_CODE_SUCCESS = 200; // 请求成功
	public static final int MSG_CODE_403 = 403;
	public static final int MSG_CODE_620 = 620;
	public static final int MSG_CODE_621 = 621;
	public static final int MSG_CODE_FAIL = 500; // 请求失败
	public static final int MSG_CODE_ONKICK = 9999; // 其他设备登录
	public static final int MSG_CODE_NETDISPOSE = 10000; // 网络过程中断处理
	public static final int MSG_CODE_622 = 622;
	public static final int MSG_CODE_602 = 602;
	public static final int MSG_CODE_623 = 623;
	public static final int MSG_CODE_624 = 624;
	public static final int MSG_CODE_625 = 625;
	public static final int MSG_CODE_626 = 626;
	public static final int MSG_CODE_627 = 627;
	public static final int MSG_CODE_628 = 628;
	public static final int MSG_CODE_629 = 629;
	public static final int MSG_CODE_630 = 630;
	public static final int MSG_CODE_632 = 632;
	public static final int MSG_CODE_633 = 633;
	public static final int MSG_CODE_634 = 634;
	public static final int MSG_CODE_635 = 635;

	public static final int MSG_CODE_603 = 603;
	public static final int MSG_CODE_636 = 636;
	public static final int MSG_CODE_637 = 637;
	public static final int MSG_CODE_638 = 638;
	public static final int MSG_CODE_639 = 639;
	public static final int MSG_CODE_640 = 640;
	public static final int MSG_CODE_641 = 641;
	public static final int MSG_CODE_642 = 642;
	public static final int MSG_CODE_643 = 643;
	public static final int MSG_CODE_644 = 644;
	public static final int MSG_CODE_647 = 647;
	public static final int MSG_CODE_648 = 648;
	public static final int MSG_CODE_649 = 649;
	public static final int MSG_CODE_650 = 650;

	/**
	 * These handler codes share a number space with MSG_LOGINSUCCESS (10002) and
	 * MSG_CODE_NETDISPOSE, so a handler that switches on message codes sees them as plain ints.
	 */
	public static final int MSG_SENDQUESTIONCOMMNET = 10000; // 反馈信息
	public static final int MSG_UPDATAADPATER = 10001; // 更新适配数据
	public static final int MSG_UPDATANOACTIONDB = 10003; // 将未出现在列表中的记录更新到数据库

	public static final int EXAM_QUESTIONTYPE = 0;

	// 用户数据
	public static final String key_host = "host";
	public static final String key_port = "port";
	public static final String key_username = "username";

	public static final String key_question = "question";
	public static final String key_reply = "reply";

	public static final String key_uid = "uid";
	public static final String key_token = "token";
	public static final String key_password = "password";

	public static final String key_role = "role";
	public static final String key_deviceiddate = "deviceiddate";
	public static final String key_deviceidmonth = "deviceidmonth";
	public static final String user = "user";
	public static final String visitor = "visitor";

	// 角色定义
	public static final byte IDENLITY_TEACHER = 1;
	public static final byte IDENLITY_STUDENT = 2;
	public static final byte IDENLITY_TEAM = 3;
	public static final byte IDENLITY_AUTHORITY = 4;
	public static final byte IDENLITY_HEADMASTER = 5;
	// 性别
	public static final byte SEX_MAN = 1;
	public static final byte SEX_WOMAN = 2;

	// 商城页面
	public static final int MALL_COURSE = 0;
	public static final int MALL_EBOOK = 1;
	public static final int MALL_PAINT = 2;
	public static final int MALL_BOOK = 3;
	// 商品状态
	public static final int MALL_PRODUCT_ALL = 0;
	public static final int MALL_PRODUCT_PURCHASE = 1;
	public static final int MALL_PRODUCT_HOT = 2;
	public static final int MALL_PRODUCT_DISCOUNT = 3;
	public static final int PRODUCT_VIRTUAL = 0;
	public static final int PRODUCT_MATERIAL = 1;
	public static final int PRODUCT_ALL = 3;

	// 系统提示开关
	public static final byte CLOSE_MESSAGE_WARN = 0;
	public static final byte OPEN_MESSAGE_WARN = 1;

	// 操作类型
	public static final int ACTION_PRAISE = 1;
	public static final int ACTION_SHARE = 2;
	public static final int ACTION_COLLECT = 3;
	public static final int ACTION_REPLY = 4;
	public static final int ACTION_COMMENT = 5;
	public static final int ACTION_POINTS = 6;

	// 作品上传最大允许数
	public static final byte OPUS_MAXUOLOADNUM = 2;

	public static final int COMMAND_MAXNUM = 20;

	// 是否认证认证结果
	public static final byte ISAUTH_FALSE = 0; // 认证未成功
	public static final byte ISAUTH_TURE = 1; // 认证成功
	public static final int VISIBLE_ALL = 0; // 所有人可见
	public static final int VISIBLE_TEACHER = 1; // 老师可见

	// TYPE 分类
	// 课程订阅
	public static final byte SUBCRIBE_TYPE_NORMAL = 6;
	// 广告位置
	public static final Integer[] advertPos = { 3, 9, 15, 21, 27 };
	// 广告终端类型
	public static final int TYPE_QUESTIONALL_CAROUSEL = 1;
	public static final int TYPE_QUESTIONALL_TEXTLINK = 2;
	public static final int TYPE_QUESTIONABOUTME_TEXTLINK = 3;
	public static final int TYPE_QUESTIONESSENCE_TEXTLINK = 4;
	public static final int TYPE_QUESTIONNOPOINT_TEXTLINK = 5;
	public static final int TYPE_QUESTIONNOACTION_TEXTLINK = 6;
	public static final int TYPE_QUESTIONPART_TEXTLINK = 7;
	public static final int TYPE_MATCH_CAROUSEL = 8;
	public static final int TYPE_MATCH_TEXTLINK = 9;
	public static final int TYPE_MALL_NETBOOK = 10;
	public static final int TYPE_MALL_PAINT = 11;
	public static final int TYPE_MALL_BOOK = 12;
	public static final int TYPE_START_PAGE = 13; // 启动页广告
	public static final int TYPE_COURSE_TEACHER = 17;
	public static final int TYPE_COURSE_TEXTLINK = 16;
	public static final int TYPE_COURSE_CAROUSEL = 19;
	public static final int TYPE_NET_CAROUSEL = 18;
	public static final int TYPE_QUESTION = 20;
	public static final int TYPE_MALL_CAROUSEL = 15;

	/**
	 * These five fields are null until initNetUrl runs. After that they hold either the public set
	 * or the test set below, possibly overridden by a saved host and port.
	 */
	public static String downImgResUrl;
	public static String downResUrl;
	public static String upLoadResUrl;
	public static String upResUrl;
	public static String resUrl;
	private static String upLoadResUrl_public = "img.artschool.example";
	private static String downResUrl_public = "http://img.artschool.example";
	private static String upResUrl_public = "artschool";
	private static String downImgResUrl_public = "http://res.artschool.example";
	private static String upLoadResUrl_private = "imgtest.artschool.example";
	private static String downResUrl_private = "http://imgtest.artschool.example";
	private static String upResUrl_private = "res-artschool-test";
	private static String downImgResUrl_private = "http://restest.artschool.example";

	/**
	 * The private templates start with the literal segment "uid/", and this class never
	 * substitutes it. upuser_url is public and begins with a slash instead.
	 */
	private static String uppic_url = "uid/picture/image/";
	public static String upuser_url = "/user/image/";
	private static String upgroup_url = "uid/group/image/";
	private static String upquest_url = "uid/question/image/";
	private static String upgroup_soundurl = "uid/group/sound/";
	private static String upquest_soundurl = "uid/question/sound/";
	private static String upopuspic_url = "uid/picture/opuspic/";
	private static String upopusvideo_url = "uid/picture/opusvideo/";

	// oss
	public static final String DELETEIMAGEPATH = "opuspic/";
	public static final String DELETEVIDEOPATH = "opusvideo/";
	public static final String IMAGEPATH_PHOTOS = "picture/image/";
	public static final String IMAGEPATH_OPUS = "picture/opuspic/";

	/**
	 * Builds a per-user prefix from the uid held by the DataManager singleton. For example, Uid 42
	 * gives "42/picture/image/". userInfoVo must already be set, because dereferencing a null
	 * reference here throws NullPointerException.
	 */
	public static String getOssUpLoadImageUrl() {
		return DataManager.getInstance().userInfoVo.Uid + "/" + IMAGEPATH_PHOTOS;
	}

	/**
	 * Safe to call more than once: each call recomputes every resource address from isPublish and
	 * the saved preferences, so it picks up changes to either.
	 */
	public static void initNetUrl() {
		// resUrl appends ":8080" to whichever gateway string is chosen, so neturl and localurl
		// must not already contain a port.
		if (isPublish) {
			resUrl = neturl + ":8080";
			downResUrl = downResUrl_public;
			downImgResUrl = downImgResUrl_public;
			upLoadResUrl = upLoadResUrl_public;
			upResUrl = upResUrl_public;
		} else {
			resUrl = localurl + ":8080";
			downResUrl = downResUrl_private;
			downImgResUrl = downImgResUrl_private;
			upLoadResUrl = upLoadResUrl_private;
			upResUrl = upResUrl_private;
		}
		// 设置了主机和端口时，图片的下载、上传都用它
		String hostPort = getHostPort();
		if (hostPort != null) {
			downResUrl = "http://" + hostPort + "/res";
			downImgResUrl = downResUrl;
			upLoadResUrl = hostPort;
		}
	}

	/**
	 * 设置(key_host/key_port)了服务器时返回 "host:port"，否则返回null
	 */
	public static String getHostPort() {
		String host = SharedPreferencesUtils.getString(key_host);
		String port = SharedPreferencesUtils.getString(key_port);
		if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
			return null;
		}
		return host + ":" + port;
	}

	/**
	 * These fields are declared after the methods that read them. Static initializers finish
	 * before any static method can be called from outside the class, so initNetUrl always sees
	 * these values.
	 */
	public static String neturl = "http://gw.artschool.example";
	public static String localurl = "http://app.artschool.example"; // 测试链接
	public static String sharedQuestionUrl = "http://app.artschool.example:3002/share_question?id=";
	/**
	 * Not final, so other code can replace the value at run time.
	 */
	public static String CONNECT_MOTHED = "HttpClient";

}

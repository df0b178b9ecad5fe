/*
 * Holds app-wide mutable state as public static fields that any class reads and writes directly,
 * with no locking: main-screen handlers and context, login and token, paging and load-finished
 * flags for the question lists, mall tab selections, and shared lists of comments, questions,
 * works and activities. Several defaults come from Constant, such as Role and the mall tags. The
 * values live only as long as the process, so a new process starts again from these initial
 * values.
 */
package com.example.constant;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.example.artapp.InputView;
import com.example.model.mallVo.AddressVo;
import com.example.model.question.BaseQuestionVo;
import com.example.questions.CommentItemView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Global {

	public static Handler mainActivityHandler = null;
	public static Handler mallHandler = null;
	/**
	 * Holds a Context statically, so whatever instance is stored here stays reachable until the
	 * field is reset.
	 */
	public static Context mainContext = null;
	public static InputView mainActivityInputView = null;

	public static String fromAcitivtyClassName = null;
	public static Object callBackObject;
	/**
	 * Holds a reflected Method and an Object side by side. If the method is invoked with
	 * callBackObject as its target, that object must be an instance of the method's declaring
	 * class, so set the two together.
	 */
	public static Method callBackPhoto;

	/*
	 * 推送数量
	 */
	public static int pushState = 0;
	public static int debug = 0;// 调试模式
	public static final String KEY = "K";
	public static final String version = "1.0";

	public static String skinUrl = "";
	public static String skinusetime = "";
	public static String logoPath = "";
	public static String configUrl = "";
	public static Map<String, Integer> skinMap;
	public static int skinsize = 0;

	public static int diamond; // 钻石信息
	public static int unreadMessage = 0; // 未读信息
	public static boolean isShowExitPop = false;// 是否展示退出
	public static boolean isLeftScroll;

	public static byte VIEW_STATE_TIME1 = 1;// 控件状态修改执行次数
	public static int VIEW_STATE_TIME2 = 1000;// 控件状态修改时间间隔
	public static byte VIEW_STATE_TIME3 = 3;

	/**
	 * The mapping is inverted from the usual convention: 0 stands for true and 1 for false.
	 */
	public static byte VIEW_STATE_TRUE = 0;// 状态字节true

	public static byte VIEW_STATE_FALSE = 1;// 状态字节false

	/**
	 * null means no token has been stored yet.
	 */
	public static String token = null;// 登陆凭证

	public static int curInputType;// 输入状态

	public static AddressVo addressVo;// 地址信息

	// 广告信息
	public static int BPTYPE = -1;// 当前页广告信息类型
	public static boolean isTime;
	public static int inviteiconshowflag; // 是否展示分享图标
	// 回答列表刷新
	public static int curNewQid = 0;// 最新问题ID
	public static int noPointNum = 0;// 无积分列表总数
	public static int noActionNum = 0;// 未读评论列表总数
	public static boolean isNoActionLoadOver = false;// 未读评论加载结束标志
	/**
	 * Each list is a single ArrayList created when the class loads and shared by every user of
	 * this field. ArrayList is not synchronized, so add and remove calls from several threads need
	 * outside coordination.
	 */
	public static List<CommentItemView> commentItemViewList = new ArrayList<CommentItemView>();// 未读评论信息
	// 首页加载
	public static int netTipsState = 0;// 无网络tip创建状况
	public static List<BaseQuestionVo> simpleQuestionList = new ArrayList<BaseQuestionVo>();
	public static boolean isNet = true;// 是否有网
	public static boolean isOutLogin = false;// 是否是退出登陆
	public static int curHomePageTab = 0;// 当前首页标签
	public static int curExamTab = 0;// 当前提问标签

	// 首页问题列表
	public static int curQuestPage = 0;// 当前加载页码
	/**
	 * Starts at -1, so it differs from curQuestPage's starting value of 0 before anything has
	 * loaded.
	 */
	public static int curOldQuestPage = -1;// 上次加载页页码
	public static boolean isQuestionLoadOver = false;// 最新问题加载结束标志
	public static int curNoCommentNum = 0;// 未回复列表编号
	// fragment 页面homepage相关页加载
	public static boolean isEssenceLoadOver = false;// 精华页加载结束标志
	public static boolean isAboutmeLoadOver = false;// 相关问题页加载结束标志
	public static boolean isCollectLoadOver = false;// 收藏页加载结束标志
	public static boolean isMyQuestionLoadOver = false;// 我的问题页加载结束标志
	/*
	 * 积分
	 */
	public static int getScoreLv(int score) {
		return 0;
	}

	/*
	 * 角色
	 */
	public static int Role = Constant.IDENLITY_STUDENT;
	/*
	 * 广告相关信息
	 */

	public static boolean isRequestAdvert = false;// 是否向服务器发送了请求
	/*
	 * 用户相关信息
	 */
	public static boolean isLogin = false;

	/*
	 * 用户相关信息 相册单图片选择
	 */
	public static int openPhotoType;

	/* 播放视频的同时，如果退到后台，记录当前播放时间，以便重新显示的时候，继续播放视频 */
	public static int videoCurrentTime = 0; // 当前播放的时间
	/*
	 * 商城
	 */
	public static int mallTypeFlag = Constant.MALL_COURSE; // 标记是课程,书籍,颜料,电子书中的哪一个
	public static int mallCourseTag = Constant.MALL_PRODUCT_ALL; // 标记是全部,热门,折扣等..中的哪一个
	public static int mallEbookTag = Constant.MALL_PRODUCT_ALL;
	public static int mallPaintTag = Constant.MALL_PRODUCT_ALL;
	public static int mallBookTag = Constant.MALL_PRODUCT_ALL;
	public static int mallAddressFlag = -1;// 标记是否有收货地址 -1 表示没有
	public static boolean mallIsOpen;
	public static int mallAddressPosition = -1;// 收货地址选择

	/*
	 * 接收文件
	 */
	public static int fileSize; // 文件大小
	/*
	 * 发布作品传递
	 */
	public static List<String> opusList = new ArrayList<String>();

	/*
	 * 全局处理
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();

	/*
	 * 课程支付
	 */
	public static boolean ClassBuy = false;

	public static int curStep = 0;

	/*
	 * 用户界面跳转状态
	 */
	public static int loginState = 0;

	/*
	 * 是否立即加载商城数据
	 */
	public static boolean loadMallData = false;

	public static int index = 0;
}

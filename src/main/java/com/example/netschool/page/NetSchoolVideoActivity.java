/*
 * Study page for one subject: a lesson list with video playback, entries to test, results and
 * ranking pages, and a chat and notes panel. onCreate requests the lessons and the top list
 * together. Their callbacks refill lessonList and topList, which the two adapters already hold.
 * Picking a lesson sets curLesson, plays its video and, on the first play of that lesson, reports
 * step 1. Global.videoCurrentTime carries the playback position across onPause and onResume and is
 * reset on create, on lesson change and on destroy. Global.curStep, set by other pages, makes
 * onResume reload the ranking.
 */
package com.example.netschool.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.example.artapp.InputView;
import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.model.netschoolVo.LessonVo;
import com.example.model.netschoolVo.TopRecordVo;
import com.example.netschool.NetSchoolController;
import com.example.netschool.adapter.NetCourseAdapter;
import com.example.netschool.adapter.RankingAdapter;
import com.example.netschool.popwindow.PopupChatUp;
import com.example.services.https.ConnectionManager;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;
import com.example.utils.TipsUtils;
import com.example.utils.UIUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程学习：科目的课程列表和视频播放，测验、成绩、总榜入口，交流和笔记
 */
public class NetSchoolVideoActivity extends BaseActivity implements View.OnClickListener {

	private ClassTypeVo typeVo;
	/**
	 * Read once at creation and reused in every request and page this screen opens.
	 */
	private String uid;

	private VideoView video_view;
	private ImageView img_video_cover;
	private CustomFontTextView txt_play, txt_lesson_title;
	private CustomFontTextView txt_test, txt_result, txt_ranking, txt_open_chat;
	private ListView lv_course;
	private GridView gv_ranking;
	private FrameLayout layout_pop;
	private InputView inputView;

	private ArrayList<LessonVo> lessonList = new ArrayList<LessonVo>();
	private ArrayList<TopRecordVo> topList = new ArrayList<TopRecordVo>();
	private NetCourseAdapter courseAdapter;
	private RankingAdapter rankingAdapter;
	/**
	 * Null until a lesson is picked; onPause and onResume touch the video only when it is set, and
	 * the play button uses it to choose between first play and resume.
	 */
	private LessonVo curLesson;
	/**
	 * Own total score, parsed from the same reply as the top list and passed to the ranking page.
	 */
	private int myScore;

	private PopupChatUp popupChatUp;
	/**
	 * popHeight (240dp) is the normal panel height; popTopHeight (360dp) is used when the panel's
	 * input gets focus.
	 */
	private int popHeight, popTopHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_net_school_video, null);
		setContentView(view);
		typeVo = (ClassTypeVo) getIntent().getExtras().getSerializable("ClassTypeVo");
		uid = DataManager.getInstance().userInfoVo.Uid;
		// Reset so that a position stored by an earlier video page is not sought to in onResume.
		Global.videoCurrentTime = 0;
		initView();
		getLessonData();
		getTopData();
	}

	private void initView() {
		video_view = (VideoView) view.findViewById(R.id.video_view);
		img_video_cover = (ImageView) view.findViewById(R.id.img_video_cover);
		txt_play = (CustomFontTextView) view.findViewById(R.id.txt_play);
		txt_lesson_title = (CustomFontTextView) view.findViewById(R.id.txt_lesson_title);
		txt_test = (CustomFontTextView) view.findViewById(R.id.txt_test);
		txt_result = (CustomFontTextView) view.findViewById(R.id.txt_result);
		txt_ranking = (CustomFontTextView) view.findViewById(R.id.txt_ranking);
		txt_open_chat = (CustomFontTextView) view.findViewById(R.id.txt_open_chat);
		lv_course = (ListView) view.findViewById(R.id.lv_course);
		gv_ranking = (GridView) view.findViewById(R.id.gv_ranking);
		layout_pop = (FrameLayout) view.findViewById(R.id.layout_pop);
		inputView = (InputView) view.findViewById(R.id.layout_inputView);

		txt_lesson_title.setText(typeVo.ClassName);
		popHeight = UIUtils.dip2px(240);
		popTopHeight = UIUtils.dip2px(360);

		txt_play.setOnClickListener(this);
		txt_test.setOnClickListener(this);
		txt_result.setOnClickListener(this);
		txt_ranking.setOnClickListener(this);
		txt_open_chat.setOnClickListener(this);
		lv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				playLesson(position);
			}
		});

		// The adapters are built once around the lists; the callbacks only change the lists and
		// notify.
		courseAdapter = new NetCourseAdapter(this, lessonList);
		lv_course.setAdapter(courseAdapter);
		rankingAdapter = new RankingAdapter(this, topList);
		gv_ranking.setAdapter(rankingAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_play:
			// Tapping play before any lesson is chosen starts the first one; with an empty list
			// nothing happens.
			if (curLesson == null) {
				if (lessonList.size() > 0) {
					playLesson(0);
				}
			} else {
				// A lesson is already chosen, so its video is resumed rather than reloaded.
				startVideo();
			}
			break;
		case R.id.txt_test:
			openTestPage();
			break;
		case R.id.txt_result:
			openResultPage();
			break;
		case R.id.txt_ranking:
			openRankingPage();
			break;
		case R.id.txt_open_chat:
			if (layout_pop.getVisibility() == View.VISIBLE) {
				closePopup();
			} else {
				openPopup();
			}
			break;
		}
	}

	/**
	 * 当前课程，没有选择时为第一节
	 */
	private LessonVo getLesson() {
		if (curLesson != null) {
			return curLesson;
		}
		if (lessonList.size() > 0) {
			// Returns the first lesson without selecting it; callers must handle null, which comes
			// with a tip when the list is empty.
			return lessonList.get(0);
		}
		TipsUtils.getInstance().showTips(UIUtils.getString(R.string.lesson_null_tip));
		return null;
	}

	// 课程列表
	private void getLessonData() {
		ConnectionManager.getInstance().send("v1", "classes",
				"lesson?query=Subjectid%3A" + typeVo.id + "&sortby=Sortid&order=asc&limit=-1",
				new JSONObject(), "GET", "getLessonCallback", this);
	}

	public void getLessonCallback(Object data) {
		if (NetSchoolController.getInstance().parseLessonList(data, lessonList) == Constant.MSG_CODE_SUCCESS) {
			// A successful reload clears the selection, so neither the highlighted row nor
			// curLesson points into the replaced list; the cover shows the first lesson's image.
			courseAdapter.cur_position = -1;
			curLesson = null;
			courseAdapter.notifyDataSetChanged();
			if (lessonList.size() > 0) {
				BitmapUtil.downloadImage(img_video_cover, lessonList.get(0).Cover);
			}
		}
	}

	// 排行榜和我的总分
	private void getTopData() {
		ConnectionManager.getInstance().send("v1", "classes/subject",
				"top?subjectid=" + typeVo.id + "&uid=" + uid,
				new JSONObject(), "GET", "getTopCallback", this);
	}

	public void getTopCallback(Object data) {
		if (NetSchoolController.getInstance().parseTopList(data, topList) == Constant.MSG_CODE_SUCCESS) {
			// The score is read from the same reply, only when the top list parsed successfully.
			myScore = NetSchoolController.getInstance().parseMyScore(data);
			rankingAdapter.notifyDataSetChanged();
		}
	}

	private void playLesson(int position) {
		// position comes from a row click or is 0 after a size check, so it lies within
		// lessonList.
		curLesson = lessonList.get(position);
		courseAdapter.cur_position = position;
		txt_lesson_title.setText(curLesson.Title);
		BitmapUtil.downloadImage(img_video_cover, curLesson.Cover);
		Global.videoCurrentTime = 0;
		// A lesson with no video address is still selected and shows its cover, but it does not
		// play and reports no step.
		if (!TextUtils.isEmpty(curLesson.Video)) {
			video_view.setVideoURI(Uri.parse(curLesson.Video));
			startVideo();
		}
		courseAdapter.notifyDataSetChanged();
	}

	private void startVideo() {
		img_video_cover.setVisibility(View.GONE);
		txt_play.setVisibility(View.GONE);
		video_view.start();
		// The videoPlay flag makes only the first start of each lesson send step 1 and redraw the
		// list.
		if (!curLesson.videoPlay) {
			curLesson.videoPlay = true;
			courseAdapter.notifyDataSetChanged();
			saveStep(curLesson);
		}
	}

	// 记录视频已观看
	private void saveStep(LessonVo vo) {
		try {
			JSONObject ob = new JSONObject();
			ob.put("Lessonid", vo.Id);
			ob.put("Step", Constant.NET_step_1);
			ob.put("Subjectid", vo.Subjectid);
			ob.put("Uid", uid);
			// Sent without a callback name, so the result of this step report is not handled here.
			ConnectionManager.getInstance().send("v1", "classes/lesson", "step", ob);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void openTestPage() {
		LessonVo vo = getLesson();
		if (vo == null) {
			return;
		}
		Intent intent = new Intent(this, TestActivity.class);
		// The test page gets the chosen lesson, or the first one when none is chosen.
		intent.putExtra(TestActivity.LESSONOBJECT, vo);
		intent.putExtra("ClassTypeVo", typeVo);
		startActivity(intent);
	}

	private void openResultPage() {
		Intent intent = new Intent(this, ResultActivity.class);
		intent.putExtra("SubjectId", typeVo.id);
		intent.putExtra("uid", uid);
		intent.putExtra("subjectList", lessonList);
		startActivity(intent);
	}

	private void openRankingPage() {
		Intent intent = new Intent(this, RankingActivity.class);
		intent.putExtra(RankingActivity.OBJECTRANKINGVO, topList);
		intent.putExtra("myScore", myScore);
		intent.putExtra("SubjectId", typeVo.id);
		intent.putExtra("uid", uid);
		// The number of lessons is passed as the video count.
		intent.putExtra("videoCount", lessonList.size());
		startActivity(intent);
	}

	// 交流和笔记
	private void openPopup() {
		// The panel is built once, for the lesson current at its first opening; later openings
		// reuse it and only reload its data.
		if (popupChatUp == null) {
			LessonVo vo = getLesson();
			if (vo == null) {
				return;
			}
			View menuView = LayoutInflater.from(this).inflate(R.layout.layout_video_chat_pop, null);
			layout_pop.addView(menuView);
			popupChatUp = new PopupChatUp(menuView, this, vo, popHandler, popHeight, inputView);
		}
		layout_pop.setVisibility(View.VISIBLE);
		popupChatUp.setChatData();
		// Each opening starts again at the normal height, even if an earlier focus raised it.
		popupChatUp.setPopupHeight(popHeight);
	}

	private void closePopup() {
		// popupChatUp exists here: closePopup runs only while layout_pop is visible, and openPopup
		// makes it visible only after creating the panel.
		popupChatUp.setInputLose();
		popupChatUp.closeInputMethod();
		inputView.setVisibility(View.GONE);
		layout_pop.setVisibility(View.GONE);
	}

	/**
	 * PopupChatUp 在输入框获得焦点时发送 what=1，把弹出层升高
	 */
	private Handler popHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Ignores a focus message that arrives after the panel was closed or before it
				// exists.
				if (popupChatUp != null && layout_pop.getVisibility() == View.VISIBLE) {
					popupChatUp.setPopupHeight(popTopHeight);
				}
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Back closes the open panel first and leaves the page only on a second press.
		if (layout_pop.getVisibility() == View.VISIBLE) {
			closePopup();
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从测验或作业返回：更新排行和总分
		if (Global.curStep != Constant.NET_step_0) {
			// Reset to step 0 so the reload happens once per return, not on every resume.
			Global.curStep = Constant.NET_step_0;
			getTopData();
		}
		// Seeks only when a lesson was playing and a position above 0 was saved in onPause.
		if (curLesson != null && Global.videoCurrentTime > 0) {
			video_view.seekTo(Global.videoCurrentTime);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (curLesson != null) {
			// The position is read before pausing so onResume can seek back to it.
			Global.videoCurrentTime = video_view.getCurrentPosition();
			video_view.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Playback is stopped and the shared position reset, so the next video page starts from 0.
		video_view.stopPlayback();
		Global.videoCurrentTime = 0;
	}
}

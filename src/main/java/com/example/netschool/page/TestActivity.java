/*
 * Runs a multiple-choice quiz for one lesson: it fetches the lesson's questions from the server,
 * stores them in the shared DataManager test list, and shows one question per ViewPager page with
 * four option buttons, A to D. Tapping an option marks it right or wrong against that question's
 * answer list. Once every correct option of a question is picked, the question counts as finished
 * and the pager moves on after a short delay. When every loaded question is finished, a step flag
 * is posted to the server and a dialog offers the homework page. _position and currentVo track the
 * question being answered and are shared by the page listener, the click handling and updateTitle.
 */
package com.example.netschool.page;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.base.BaseFragment;
import com.example.constant.Global;
import com.example.course.FragmentFactory;
import com.example.interfaces.OnFragmentInteractionListener;
import com.example.model.DataManager;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.model.netschoolVo.LessonVo;
import com.example.model.netschoolVo.TestVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.GsonUtil;
import com.example.utils.UMengUtils;
import com.example.constant.Constant;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测验页面
 */
public class TestActivity extends BaseActivity implements View.OnClickListener,
		OnFragmentInteractionListener {
	private View view;
	private TabPageIndicator indicator;
	private ViewPager pager;
	private FragmentPagerAdapter adapter;
	private CustomFontTextView txt_title;
	private ImageView img_return;
	/**
	 * Number of loaded questions, set in getTestDataCallback; it stays zero until data arrives,
	 * and isToNextPage and getRightCount both bound their checks by it.
	 */
	private int testConunt;
	/**
	 * Index of the page now shown; updateTitle also uses it to reload currentVo.
	 */
	private int _position;
	private LinearLayout layout_a, layout_b, layout_c, layout_d;
	private ImageView img_a, img_b, img_c, img_d;
	/**
	 * Question on the current page; option taps are ignored while it is null.
	 */
	private TestVo currentVo;
	private String uid;
	private LessonVo lessonVo;
	private ClassTypeVo typeVo;
	public static final String LESSONOBJECT = "lessonVo";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_test, null);
		setContentView(view);
		initView();
	}

	private void initView() {
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		pager = (ViewPager) view.findViewById(R.id.viewPager);
		txt_title = (CustomFontTextView) view.findViewById(R.id.txt_title);
		img_return = (ImageView) view.findViewById(R.id.img_return);
		layout_a = (LinearLayout) view.findViewById(R.id.layout_a);
		layout_b = (LinearLayout) view.findViewById(R.id.layout_b);
		layout_c = (LinearLayout) view.findViewById(R.id.layout_c);
		layout_d = (LinearLayout) view.findViewById(R.id.layout_d);
		img_a = (ImageView) view.findViewById(R.id.img_a);
		img_b = (ImageView) view.findViewById(R.id.img_b);
		img_c = (ImageView) view.findViewById(R.id.img_c);
		img_d = (ImageView) view.findViewById(R.id.img_d);
		// The order matters: initData must set lessonVo before getTestData builds its query from
		// lessonVo.Id.
		initListener();
		initData();
		getTestData();
	}

	private void initData() {
		// Both extras are dereferenced a few lines below, so the starting intent must carry a
		// LessonVo under LESSONOBJECT and a ClassTypeVo under "ClassTypeVo".
		lessonVo = (LessonVo) getIntent().getSerializableExtra(LESSONOBJECT);
		typeVo = (ClassTypeVo) getIntent().getSerializableExtra("ClassTypeVo");
		uid = DataManager.getInstance().userInfoVo.Uid;
		UMengUtils.onEventValue(this, "test_start", lessonVo.Title, typeVo.Name
				+ " : " + lessonVo.Title);
	}

	private void initListener() {
		img_return.setOnClickListener(this);
		layout_a.setOnClickListener(this);
		layout_b.setOnClickListener(this);
		layout_c.setOnClickListener(this);
		layout_d.setOnClickListener(this);
		// The listener is set on the indicator, because setData and isToNextPage drive page
		// changes through indicator.onPageSelected.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The fragment for the new index is told that index, so it can show that question
				// from the shared list.
				BaseFragment fragment = FragmentFactory
						.createTestFragment(position);
				_position = position;
				currentVo = DataManager.getInstance().testList.get(_position);
				fragment.init(position);
				updateTitle(position + 1, testConunt);
				// Icons are rebuilt from the picks stored on the question, so a revisited question
				// shows its earlier right and wrong marks.
				showTestSelected(currentVo.Test_A, img_a, R.mipmap.icon_a);
				showTestSelected(currentVo.Test_B, img_b, R.mipmap.icon_b);
				showTestSelected(currentVo.Test_C, img_c, R.mipmap.icon_c);
				showTestSelected(currentVo.Test_D, img_d, R.mipmap.icon_d);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * 显示选项的答题结果
	 * 
	 * @param test_flag 已选的选项，"-1" 表示未选
	 * @param img_flag 选项图标
	 * @param draw 未选时的图标
	 */
	private void showTestSelected(String test_flag, ImageView img_flag, int draw) {
		if (test_flag == "-1") {
			img_flag.setBackgroundResource(draw);
		} else {
			// A picked option gets the right icon if it is among the correct answers and the error
			// icon otherwise; for example, with Answer "A,C", a pick of B shows the error icon.
			if (currentVo.answerList.contains(test_flag))
				img_flag.setBackgroundResource(R.mipmap.icon_right);
			else
				img_flag.setBackgroundResource(R.mipmap.icon_error_test);
		}

	}

	private void getTestData() {
		// Asks for the lesson's tests, filtered by the URL-encoded "Lessonid:<id>" and sorted by
		// Sortid ascending; the reply is delivered to the method named getTestDataCallback on this
		// activity.
		ConnectionManager.getInstance().send(
				"v1",
				"classes",
				"lessontest?query=Lessonid%3A" + lessonVo.Id
						+ "&sortby=Sortid&order=asc&limit=-1", new JSONObject(),
				"GET", "getTestDataCallback", TestActivity.this);
	}

	public void getTestDataCallback(Object data) {
		try {
			String jsonStr = ((JSONObject) data).getString("body");
			JSONObject ob = new JSONObject(jsonStr);
			// If the server sends the literal string "null", the method returns early and the
			// previous list is left untouched.
			if (ob.getString("LessonTestList").equals("null"))
				return;
			DataManager.getInstance().testList.clear();
			JSONArray array = new JSONArray(ob.getString("LessonTestList"));
			int lg = array.length();
			for (int i = 0; i < lg; i++) {
				TestVo vo = GsonUtil.json2Bean(array.get(i).toString(),
						TestVo.class);
				// Answer is a comma list; for example, "A,C" gives answer ["A","C"], and
				// answerList wraps that array for contains checks.
				vo.answer = vo.Answer.split(",");
				vo.answerList = Arrays.asList(vo.answer);
				getImgList(vo);
				DataManager.getInstance().testList.add(vo);
			}
		} catch (JSONException e) {
			// On a parse error, the questions added so far remain and the count step below still
			// runs.
			e.printStackTrace();
		}
		// The title and the pager are set up only when at least one question was loaded.
		if (DataManager.getInstance().testList.size() > 0) {
			testConunt = DataManager.getInstance().testList.size();
			updateTitle(1, testConunt);
			setData();

		}
	}

	private void getImgList(TestVo vo) {
		vo.urlList.clear();
		// split takes a regex, so the bar is escaped; for example, "a.jpg|b.jpg" gives [a.jpg,
		// b.jpg], and a value without a bar becomes the single entry.
		if (vo.Picture.contains("|")) {
			Collections.addAll(vo.urlList, vo.Picture.split("\\|"));
		} else {
			vo.urlList.add(vo.Picture);
		}
	}

	private void setData() {
		// The first load creates the adapter; later loads only refresh it, because it holds the
		// same list that was just refilled.
		if (adapter == null) {
			adapter = new TestPageAdapter(getSupportFragmentManager(),
					DataManager.getInstance().testList);
			pager.setAdapter(adapter);
		} else
			adapter.notifyDataSetChanged();
		indicator.setViewPager(pager);
		// The indicator stays hidden: its tabs are not shown, and it only relays page changes.
		indicator.setVisibility(View.GONE);
		// Selects the current page so that currentVo and the option icons are set up for it.
		indicator.onPageSelected(_position);
	}

	/**
	 * flag is the 1-based page number; for example, (1, 5) shows "1/5".
	 */
	private void updateTitle(int flag, int sum) {
		txt_title.setText(flag + "/" + sum);
		currentVo = DataManager.getInstance().testList.get(_position);
	}

	class TestPageAdapter extends FragmentPagerAdapter {
		/**
		 * This is the DataManager list itself, so the list is refilled in place, and
		 * notifyDataSetChanged sees the new contents.
		 */
		private final List<TestVo> mList;

		public TestPageAdapter(FragmentManager fm, List<TestVo> list) {
			super(fm);
			mList = list;
		}

		@Override
		public Fragment getItem(int position) {
			return FragmentFactory.createTestFragment(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mList.get(position).Title;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

	}

	@Override
	public void onFragmentInteraction(Uri uri) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_return:
			finish();
			break;
		case R.id.layout_a:
			// Taps are ignored once a question is finished, so no extra right answers are counted.
			if (currentVo != null && !currentVo.finishStatus) {
				selectedA();
			}
			break;
		case R.id.layout_b:
			if (currentVo != null && !currentVo.finishStatus) {
				selectedB();
			}
			break;
		case R.id.layout_c:
			if (currentVo != null && !currentVo.finishStatus) {
				selectedC();
			}
			break;
		case R.id.layout_d:
			if (currentVo != null && !currentVo.finishStatus) {
				selectedD();
			}
			break;
		}
	}

	private void selectedA() {
		changeSelected("A");
	}

	private void selectedB() {
		changeSelected("B");
	}

	private void selectedC() {
		changeSelected("C");
	}

	private void selectedD() {
		changeSelected("D");
	}

	private void changeSelected(String position) {
		// An option already picked on this question is not counted again.
		if (position.equals(currentVo.Test_A) || position.equals(currentVo.Test_B)
				|| position.equals(currentVo.Test_C) || position.equals(currentVo.Test_D))
			return;
		// Each branch records the pick in the matching Test_ field before checking it, so the
		// repeat guard above blocks the same option next time.
		if (position == "A") {
			currentVo.Test_A = "A";
			if (currentVo.answerList.contains(position)) {
				img_a.setBackgroundResource(R.mipmap.icon_right);
				// Only right picks raise rightCount; for example, with Answer "A,C", picking A
				// gives 1 of 2, and picking C then gives 2, which finishes the question.
				currentVo.rightCount += 1;
				getSignleRight();
				isToNextPage();
			} else
				img_a.setBackgroundResource(R.mipmap.icon_error_test);
		} else if (position == "B") {
			currentVo.Test_B = "B";
			if (currentVo.answerList.contains(position)) {
				img_b.setBackgroundResource(R.mipmap.icon_right);
				currentVo.rightCount += 1;
				getSignleRight();
				isToNextPage();
			} else
				img_b.setBackgroundResource(R.mipmap.icon_error_test);
		} else if (position == "C") {
			currentVo.Test_C = "C";
			if (currentVo.answerList.contains(position)) {
				img_c.setBackgroundResource(R.mipmap.icon_right);
				currentVo.rightCount += 1;
				getSignleRight();
				isToNextPage();
			} else
				img_c.setBackgroundResource(R.mipmap.icon_error_test);
		} else if (position == "D") {
			currentVo.Test_D = "D";
			if (currentVo.answerList.contains(position)) {
				img_d.setBackgroundResource(R.mipmap.icon_right);
				currentVo.rightCount += 1;
				getSignleRight();
				isToNextPage();
			} else
				img_d.setBackgroundResource(R.mipmap.icon_error_test);
		}
	}

	private void isToNextPage() {
		int result = getRightCount();
		// Finished questions are counted across the whole list, so the quiz ends only when each
		// loaded question has been completed.
		if (result >= testConunt) {
			saveTestFinishFlag();
			testFinishTip();
		} else {
			// The pager advances only if a next page exists and the current question has all its
			// correct options picked; the 500 ms delay keeps the right icon visible first.
			if (_position + 1 < testConunt
					&& currentVo.rightCount >= currentVo.answerList.size()) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						indicator.onPageSelected(_position + 1);
					}
				}, 500);
			}
		}

	}

	/**
	 * Posts the lesson, subject, user and step to classes/lesson/step; the reply goes to
	 * saveTestFinishCallback.
	 */
	private void saveTestFinishFlag() {
		try {
			JSONObject ob = new JSONObject();
			ob.put("Lessonid", lessonVo.Id);
			// NET_step_2 marks the lesson's test as done for this user.
			ob.put("Step", Constant.NET_step_2);
			ob.put("Subjectid", lessonVo.Subjectid);
			ob.put("Uid", uid);
			ConnectionManager.getInstance().send("v1", "classes/lesson", "step",
					ob, "POST", "saveTestFinishCallback", TestActivity.this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void saveTestFinishCallback(Object data) {
		try {
			String jsonStr = ((JSONObject) data).getString("body");
			JSONObject ob = new JSONObject(jsonStr);
			// Global.curStep and the test_end event are set only on a success code; any other code
			// leaves the step unchanged.
			if (ob.getInt("code") == Constant.MSG_CODE_SUCCESS) {
				Global.curStep = Constant.NET_step_2;
				UMengUtils.onEventValue(this, "test_end", lessonVo.Title,
						typeVo.Name + " : " + lessonVo.Title);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void testFinishTip() {
		AlertDialog.Builder buildeSignOut = new AlertDialog.Builder(
				TestActivity.this);
		View viewSignOut = LayoutInflater.from(TestActivity.this).inflate(
				R.layout.net_test_finish_dialog, null);
		buildeSignOut.setView(viewSignOut);
		final AlertDialog dialogSignOut = buildeSignOut.create();
		// The dialog cannot be cancelled, so only its two buttons close it; both end this
		// activity, and submit opens the homework page first.
		dialogSignOut.setCancelable(false);
		dialogSignOut.show();
		ImageView img_submit = (ImageView) viewSignOut
				.findViewById(R.id.img_submit);
		ImageView img_close = (ImageView) viewSignOut
				.findViewById(R.id.img_close);
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogSignOut.dismiss();
				finish();
			}
		});
		img_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogSignOut.dismiss();
				openHomeWorkPage();
				finish();
			}
		});
	}

	private void openHomeWorkPage() {
		Intent intent = new Intent(this, NetHomeWorkActivity.class);
		// Passes the lesson's homework HTML and ids; title, content and picurl are sent empty.
		intent.putExtra("html", lessonVo.Homework);
		intent.putExtra("title", "");
		intent.putExtra("content", "");
		intent.putExtra("picurl", "");
		intent.putExtra("imagePath", true);
		intent.putExtra("lessonid", lessonVo.Id);
		intent.putExtra("classid", lessonVo.Classid);
		intent.putExtra("subjectid", lessonVo.Subjectid);
		startActivity(intent);
	}

	/**
	 * Restores the four plain letter icons.
	 */
	private void initSelectedView() {
		img_a.setBackgroundResource(R.mipmap.icon_a);
		img_b.setBackgroundResource(R.mipmap.icon_b);
		img_c.setBackgroundResource(R.mipmap.icon_c);
		img_d.setBackgroundResource(R.mipmap.icon_d);
	}

	private void getSignleRight() {
		// A question is finished once its right picks reach the number of correct options.
		if (currentVo.rightCount >= currentVo.answerList.size())
			currentVo.finishStatus = true;
	}

	private int getRightCount() {
		int rightCount = 0;
		// Counts finished questions among the first testConunt entries of the shared list.
		for (int i = 0; i < testConunt; i++) {
			if (DataManager.getInstance().testList.get(i).finishStatus) {
				rightCount++;
			}
		}
		return rightCount;
	}

}

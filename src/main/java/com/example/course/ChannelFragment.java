/*
 * Shows one organization's channel page. onCreateView builds the carousel and text-link rows once
 * from the ads held in DataManager. init stores the organization id and requests the teacher ads
 * once. It also requests the channel reply unless one is already cached for that id. Each reply
 * callback, and each init or onCreateView, calls setData. setData fills six list sections from the
 * cached reply and the teacher ads, hides the empty ones, and shows the no-data text when all six
 * are empty.
 */
package com.example.course;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.constant.Constant;
import com.example.course.adapter.ContestAdapter;
import com.example.course.adapter.CourseAdapter;
import com.example.course.adapter.CourseArticleAdapter;
import com.example.course.adapter.CourseImageCatalogAdapter;
import com.example.course.adapter.CourseStudioAdapter;
import com.example.course.adapter.TeacherAdapter;
import com.example.model.AdvertVo;
import com.example.model.DataManager;
import com.example.model.course.ContestInfo;
import com.example.model.course.task.ArticleInfoVo;
import com.example.model.course.task.ImageVo;
import com.example.my.MyFragmentController;
import com.example.services.https.ConnectionManager;
import com.example.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 一个机构的频道：课程轮播图（广告19）、文字链接（广告16），以及该机构（按所选分类）的课程、画室、
 * 名师说（广告17）、比赛、文章和图库，各为一段，没有内容的段不显示。
 * 频道回复按机构id缓存在DataManager.orgVo.channelMap中（换分类时FineFragment删除缓存）。
 */
public class ChannelFragment extends BaseFragment {

	/**
	 * Stays -1 until init is called; setData finds no cached reply for it and shows nothing.
	 */
	private int orgId = -1;
	private View view;
	/** 名师说（广告17），MainActivity不请求这一类 */
	private List<AdvertVo> teacherList;
	/**
	 * Reset to true in setData; each show call clears it when its section has rows.
	 */
	private boolean empty;

	public ChannelFragment() {
	}

	/**
	 * @param position 标签的位置（FragmentFactory按它缓存）
	 */
	public ChannelFragment(int position) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across calls. On reuse it is removed from its old parent,
		// since a view with a parent can't be added to another.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_channel, container, false);
			Map<Integer, List<AdvertVo>> adverts = DataManager.getInstance().advertObj.advertMap;
			addRollView((LinearLayout) view.findViewById(R.id.layout_carousel),
					(LinearLayout) view.findViewById(R.id.layout_dot), adverts.get(Constant.TYPE_COURSE_CAROUSEL));
			addTextLink((LinearLayout) view.findViewById(R.id.layout_textlink_parent),
					(LinearLayout) view.findViewById(R.id.layout_textlink), adverts.get(Constant.TYPE_COURSE_TEXTLINK));
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Refills from the cache, so a view made after a reply has arrived still shows that reply.
		setData();
		return view;
	}

	/**
	 * 显示机构orgId、分类classText（"全部"或null为不筛选）的频道：有缓存用缓存，否则请求
	 */
	@Override
	public void init(int orgId, String classText) {
		this.orgId = orgId;
		// Sent only once per fragment instance; an empty list shows until teacherCallback fills
		// it.
		if (teacherList == null) {
			teacherList = new ArrayList<AdvertVo>();
			ConnectionManager.getInstance().send("v1", "adverts/mulit?classes=" + Constant.TYPE_COURSE_TEACHER, null,
					null, "GET", "teacherCallback", this);
		}
		// A cached reply means no request, even if classText differs; FineFragment clears the
		// cache when the class changes.
		if (DataManager.getInstance().orgVo.channelMap.get(orgId) == null) {
			// The query is built already URL-encoded (%3A is ':' and %2C is ','). With orgId 5 and
			// a class other than "全部" it is "Orgid%3A5%2CClassify%3A" plus the encoded class name.
			String query = "Orgid%3A" + orgId;
			if (classText != null && !classText.equals(UIUtils.getString(R.string.classify_all))) {
				query += "%2CClassify%3A" + Uri.encode(classText);
			}
			ConnectionManager.getInstance().send("v1", "channels", "?query=" + query + "&sortby=Sortid&order=asc&limit=-1",
					null, "GET", "channelCallback", this);
		}
		// Shows cached data right away; with nothing cached it returns, and the callback fills the
		// page later.
		setData();
	}

	public void channelCallback(Object object) {
		if (((JSONObject) object).optInt("code") == Constant.MSG_CODE_SUCCESS) {
			// Only a 200 reply is cached and shown; on any other reply the page stays as it was.
			DataManager.getInstance().orgVo.channelMap.put(orgId, object);
			setData();
		}
	}

	public void teacherCallback(Object object) {
		// Parses the ads into teacherList in place; setData then rebuilds every section, not just
		// the teacher one.
		MyFragmentController.getInstance().parseAdverts(object, teacherList);
		setData();
	}

	private void setData() {
		Object reply = DataManager.getInstance().orgVo.channelMap.get(orgId);
		// Needs both a view and a cached reply; whichever of onCreateView or channelCallback comes
		// last does the fill.
		if (view == null || reply == null) {
			return;
		}
		CourseController c = CourseController.getInstance();
		empty = true;
		show(R.id.layout_course, R.id.lv_course, new CourseAdapter(c.parseCourses(reply, "ChannelInfo")));
		show(R.id.layout_studio, R.id.lv_studio, new CourseStudioAdapter(c.parseCourses(reply, "StudioInfo")));
		show(R.id.layout_teacher, R.id.lv_teacher, new TeacherAdapter(teacherList));
		show(R.id.layout_contest, R.id.lv_contest, new ContestAdapter(c.parseList(reply, "ContestInfo", ContestInfo.class)));
		show(R.id.layout_article, R.id.lv_article,
				new CourseArticleAdapter(c.parseList(reply, "HtmlInfo", ArticleInfoVo.class), null));
		show(R.id.layout_image, R.id.lv_image,
				new CourseImageCatalogAdapter(view.getContext(), c.parseList(reply, "ImageInfo", ImageVo.class)));
		view.findViewById(R.id.txt_null_data).setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets the list's adapter and shows the section only when it has rows; an adapter whose data
	 * is null still counts as 0.
	 */
	private void show(int layoutId, int listId, BaseAdapter adapter) {
		((ListView) view.findViewById(listId)).setAdapter(adapter);
		view.findViewById(layoutId).setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		empty &= adapter.getCount() == 0;
	}
}

package com.example.course;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.constant.Constant;
import com.example.course.adapter.CourseAdapter;
import com.example.model.AdvertVo;
import com.example.model.DataManager;
import com.example.model.course.task.CourseItemVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.UIUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个机构的课程频道：课程轮播图、文字链接广告和课程列表。
 * 课程列表按机构id缓存在DataManager.orgVo.channelMap中（换分类时FineFragment删除缓存）。
 */
public class ChannelFragment extends BaseFragment {

	private int position;
	private int orgId = -1;
	private String classText;
	/** 正在请求的机构id，-1为没有请求 */
	private int requestOrgId = -1;

	private View view;
	private ListView lvCourse;
	private CustomFontTextView txtNullData;
	private LinearLayout layoutCarousel, layoutDot, layoutTextLink, textLink;

	private List<CourseItemVo> courseList = new ArrayList<CourseItemVo>();
	private CourseAdapter adapter;

	public ChannelFragment() {
	}

	public ChannelFragment(int position) {
		this.position = position;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_channel, container, false);
			lvCourse = (ListView) view.findViewById(R.id.lv_course);
			txtNullData = (CustomFontTextView) view.findViewById(R.id.txt_null_data);
			View header = inflater.inflate(R.layout.layout_channel_header, lvCourse, false);
			layoutCarousel = (LinearLayout) header.findViewById(R.id.layout_carousel);
			layoutDot = (LinearLayout) header.findViewById(R.id.layout_dot);
			layoutTextLink = (LinearLayout) header.findViewById(R.id.layout_textlink_parent);
			textLink = (LinearLayout) header.findViewById(R.id.layout_textlink);
			lvCourse.addHeaderView(header, null, false);
			adapter = new CourseAdapter(courseList);
			lvCourse.setAdapter(adapter);
			lvCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
					Object item = parent.getItemAtPosition(pos);
					if (item instanceof CourseItemVo) {
						new CourseOpener(getActivity(), (CourseItemVo) item, adapter).open();
					}
				}
			});
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		setAdverts();
		setData();
		return view;
	}

	/**
	 * 显示机构orgId、分类classText的课程：有缓存用缓存，否则请求
	 */
	@Override
	public void init(int orgId, String classText) {
		this.orgId = orgId;
		this.classText = classText;
		@SuppressWarnings("unchecked")
		List<CourseItemVo> list = (List<CourseItemVo>) DataManager.getInstance().orgVo.channelMap.get(orgId);
		if (list != null) {
			courseList = list;
			setData();
		} else {
			courseList = new ArrayList<CourseItemVo>();
			setData();
			getData();
		}
	}

	private void getData() {
		String query = "Orgid%3A" + orgId;
		if (!TextUtils.isEmpty(classText) && !classText.equals(UIUtils.getString(R.string.classify_all))) {
			try {
				query += "%2CClassify%3A" + URLEncoder.encode(classText, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		requestOrgId = orgId;
		ConnectionManager.getInstance().send("v1", "channels",
				"?query=" + query + "&sortby=Sortid&order=asc&limit=-1", null, "GET", "channelCallback", this);
	}

	public void channelCallback(Object object) {
		int org = requestOrgId;
		requestOrgId = -1;
		List<CourseItemVo> list = new ArrayList<CourseItemVo>();
		if (CourseController.getInstance().parseChannels(object, list) == 200) {
			DataManager.getInstance().orgVo.channelMap.put(org, list);
			// 回复到达前又切换了机构或分类时，只缓存不显示
			if (org == orgId && requestOrgId == -1) {
				courseList = list;
				setData();
			}
		}
	}

	private void setData() {
		if (adapter == null) {
			return;
		}
		adapter.setList(courseList);
		adapter.notifyDataSetChanged();
		txtNullData.setVisibility(courseList.size() == 0 && requestOrgId == -1 && orgId != -1
				? View.VISIBLE : View.GONE);
	}

	/**
	 * 课程轮播图、文字链接（MainActivity载入的广告）
	 */
	private void setAdverts() {
		List<AdvertVo> carouselList = DataManager.getInstance().advertObj.advertMap.get(Constant.TYPE_COURSE_CAROUSEL);
		if (carouselList != null) {
			addRollView(layoutCarousel, layoutDot, carouselList);
		} else {
			layoutCarousel.setVisibility(View.GONE);
			layoutDot.setVisibility(View.GONE);
		}
		List<AdvertVo> textLinkList = DataManager.getInstance().advertObj.advertMap.get(Constant.TYPE_COURSE_TEXTLINK);
		if (textLinkList != null) {
			addTextLink(layoutTextLink, textLink, textLinkList);
		} else {
			layoutTextLink.setVisibility(View.GONE);
		}
	}
}

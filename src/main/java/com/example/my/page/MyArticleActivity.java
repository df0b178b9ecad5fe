package com.example.my.page;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Constant;
import com.example.course.adapter.CourseArticleAdapter;
import com.example.model.DataManager;
import com.example.model.course.task.ArticleInfoVo;
import com.example.my.MyFragmentController;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.ShareWebViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章收藏：extra "uid" 的用户收藏的文章；本人的列表可取消收藏
 */
public class MyArticleActivity extends BaseTitleBarActivity {

	private ListView lvList;
	private CustomFontTextView txtNullData;
	private List<ArticleInfoVo> articleList = new ArrayList<ArticleInfoVo>();
	private CourseArticleAdapter adapter;
	private String uid;

	@Override
	public View getContentView() {
		View view = View.inflate(this, R.layout.activity_my_list, null);
		lvList = (ListView) view.findViewById(R.id.lv_list);
		txtNullData = (CustomFontTextView) view.findViewById(R.id.txt_null_data);
		uid = getIntent().getStringExtra("uid");
		boolean mine = DataManager.getInstance().userInfoVo != null
				&& DataManager.getInstance().userInfoVo.Uid.equals(uid);
		adapter = new CourseArticleAdapter(articleList, mine ? uid : null);
		lvList.setAdapter(adapter);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArticleInfoVo vo = articleList.get(position);
				ShareWebViewUtil.gotoHtml(MyArticleActivity.this, vo.getUrl(), vo.getMaintitle());
			}
		});
		setTitle(R.string.my_article_collect);
		ConnectionManager.getInstance().send("v1", "users", "collect?query=Type%3A" + Constant.COLLENT_TYPE_WORD
				+ "%2CUid%3A" + uid + "&limit=-1", null, "GET", "articleCallback", this);
		return view;
	}

	public void articleCallback(Object object) {
		List<ArticleInfoVo> list = new ArrayList<ArticleInfoVo>();
		if (MyFragmentController.getInstance().parseArticleCollectList(object, list) == 200) {
			articleList.clear();
			articleList.addAll(list);
			adapter.notifyDataSetChanged();
			txtNullData.setVisibility(articleList.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {

	}
}

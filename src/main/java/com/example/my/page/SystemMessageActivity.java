package com.example.my.page;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.model.SystemVo;
import com.example.my.MyFragmentController;
import com.example.my.adapter.SystemAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.ShareWebViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息；带链接的消息点击打开网页
 */
public class SystemMessageActivity extends BaseTitleBarActivity {

	private ListView lvList;
	private CustomFontTextView txtNullData;
	private List<SystemVo> messageList = new ArrayList<SystemVo>();
	private SystemAdapter adapter;

	@Override
	public View getContentView() {
		View view = View.inflate(this, R.layout.activity_my_list, null);
		lvList = (ListView) view.findViewById(R.id.lv_list);
		txtNullData = (CustomFontTextView) view.findViewById(R.id.txt_null_data);
		adapter = new SystemAdapter(messageList);
		lvList.setAdapter(adapter);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SystemVo vo = messageList.get(position);
				if (!TextUtils.isEmpty(vo.getUrl())) {
					ShareWebViewUtil.gotoHtml(SystemMessageActivity.this, vo.getUrl(), getString(R.string.my_system));
				}
			}
		});
		setTitle(R.string.my_system);
		ConnectionManager.getInstance().send("v1", Constant.MSG_SYSTEM, "?token=" + Global.token + "&limit=-1",
				null, "GET", "messageCallback", this);
		return view;
	}

	public void messageCallback(Object object) {
		List<SystemVo> list = new ArrayList<SystemVo>();
		if (MyFragmentController.getInstance().parseSystemMessage(object, list) == 200) {
			messageList.clear();
			messageList.addAll(list);
			adapter.notifyDataSetChanged();
			txtNullData.setVisibility(messageList.size() == 0 ? View.VISIBLE : View.GONE);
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

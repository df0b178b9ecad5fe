/*
 * Shows one row per user in an attention or fans list, with avatar, role badge and nickname. When
 * the list belongs to the signed-in user, each row gets a button. In an attention list it deletes
 * that attention, and in a fans list it adds one, both through ConnectionManager. The strings
 * passed to send name the public addCallback and deleteCallback methods of this adapter. Both
 * callbacks classify the reply with MyFragmentController.requestState.
 */
package com.example.my.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.my.MyFragmentController;
import com.example.services.https.ConnectionManager;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;
import com.example.utils.RequestURLUtil;
import com.example.utils.UIUtils;
import com.example.utils.UserInfoUtils;
import com.example.view.RoundHead;
import com.example.constant.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注
 */
public class AttentionAdapter extends MyBaseAdapter<UserInfoVo> {
	/**
	 * Owner of the list shown; compared with the signed-in user's Uid.
	 */
	private String uid;
	/**
	 * TYPE_ATTENTION or TYPE_FANS. Any other value shows the button with no label set and no click
	 * action.
	 */
	private byte type;
	private ConnectionManager manager;
	/**
	 * Rows whose cancel was tapped, oldest first; each deleteCallback takes the oldest, so a
	 * second click before the first reply arrives does not change which row is removed.
	 */
	private List<UserInfoVo> pending = new ArrayList<UserInfoVo>();
	/**
	 * Fetched lazily the first time a callback runs.
	 */
	private MyFragmentController controller;

	public final static byte TYPE_ATTENTION = 1;
	public final static byte TYPE_FANS = 2;

	public AttentionAdapter(List<UserInfoVo> mList, String uid, byte type) {
		super(mList);
		this.uid = uid;
		this.type = type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final UserInfoVo vo = (UserInfoVo) getItem(position);
		if (convertView == null) {
			convertView = View.inflate(UIUtils.getContext(), R.layout.attention_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the owner's own list shows the button. DataManager's userInfoVo must be set by
		// then.
		if (uid.equals(DataManager.getInstance().userInfoVo.Uid)) {
			holder.btncancel.setVisibility(View.VISIBLE);
			if (type == TYPE_ATTENTION)
				holder.btncancel.setText(R.string.has_attention);
			else if (type == TYPE_FANS)
				holder.btncancel.setText(R.string.add_attention);

			// The listener is set on every bind because the row view is recycled, and it captures
			// the vo of the current position.
			holder.btncancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (type == TYPE_ATTENTION) {
						// Queued before the request is sent so that deleteCallback can find the
						// row.
						pending.add(vo);
						deleteAttention(vo.Uid, "DELETE", "deleteCallback");
					} else if (type == TYPE_FANS) {
						// No pending entry is queued for adds; addCallback only shows a toast and
						// leaves the list unchanged.
						addAttention(vo.Uid, "POST", "addCallback");
					}
				}
			});

		} else {
			holder.btncancel.setVisibility(View.GONE);
		}

		BitmapUtil.downloadImage(holder.rhhead, vo.Avatar);
		Drawable drawable = UserInfoUtils.getRole(vo.Role);
		holder.ivrole.setBackgroundDrawable(drawable);
		holder.tvname.setText(vo.Nickname);

		return convertView;
	}

	public class ViewHolder {
		public final RoundHead rhhead;
		public final ImageView ivrole;
		public final CustomFontTextView tvname;
		public final CustomFontTextView btncancel;

		public ViewHolder(View view) {
			rhhead = (RoundHead) view.findViewById(R.id.rh_head);
			ivrole = (ImageView) view.findViewById(R.id.iv_role);
			tvname = (CustomFontTextView) view.findViewById(R.id.tv_name);
			btncancel = (CustomFontTextView) view.findViewById(R.id.btn_cancel);
		}
	}

	void deleteAttention(String auid, String action, String callback) {
		if (manager == null) {
			manager = ConnectionManager.getInstance();
		}
		// Builds the base URL from the global token, with every other argument null or zero.
		String url = RequestURLUtil.getRequestURL(Global.token, null, null, null, null, 0, 0);
		// The target user goes in the query string; a delete sends no body.
		url = url + "&auid=" + auid;
		manager.send("v1", "users/attention", url, null, action, callback, this);
	}

	/**
	 * Sends the target user as Auid in a JSON body. If building that body throws JSONException,
	 * the error is printed and nothing is sent.
	 */
	void addAttention(String auid, String action, String callback) {
		try {
			if (manager == null) {
				manager = ConnectionManager.getInstance();
			}
			String url = RequestURLUtil.getRequestURL(Global.token, null, null, null, null, 0, 0);
			JSONObject jobj = new JSONObject();
			jobj.put("Auid", auid);
			manager.send("v1", "users/attention", url, jobj, action, callback, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addCallback(Object object) {
		if (controller == null) {
			controller = MyFragmentController.getInstance();
		}
		int code = controller.requestState(object);
		if (code == Constant.MSG_CODE_SUCCESS) {
			// Success shows attention_success and 630 shows has_attention. Everything else,
			// including 647, shows attention_error.
			Toast.makeText(UIUtils.getContext(), UIUtils.getString(R.string.attention_success), 0).show();
		} else if (code == Constant.MSG_CODE_630) {
			Toast.makeText(UIUtils.getContext(), UIUtils.getString(R.string.has_attention), 0).show();
		} else {
			Toast.makeText(UIUtils.getContext(), UIUtils.getString(R.string.attention_error), 0).show();
		}
	}

	public void deleteCallback(Object object) {
		if (controller == null) {
			controller = MyFragmentController.getInstance();
		}
		int code = controller.requestState(object);
		// The oldest entry is taken whatever the code, so a failed reply also consumes one. For
		// example, if A then B are tapped and the replies are failure then success, A stays and B
		// is removed.
		UserInfoVo vo = pending.remove(0);
		if (code == Constant.MSG_CODE_SUCCESS) {
			// Only the local list changes; the row whose cancel was tapped is dropped.
			mList.remove(vo);
			notifyDataSetChanged();
		} else {
			Toast.makeText(UIUtils.getContext(), UIUtils.getString(R.string.change_failed), 0).show();
		}
	}
}

/*
 * Lists ranking records, showing each user's nickname and avatar. The ranking layout is inflated
 * only when no recycled view is passed in, and its views are cached in a RankingHolder tag.
 * Loading the avatar into the image is left to UserInfoUtils.updateUserHead.
 */
package com.example.netschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.model.netschoolVo.TopRecordVo;
import com.example.utils.CustomFontTextView;
import com.example.utils.UserInfoUtils;

import java.util.List;

public class RankingAdapter extends BaseAdapter {

	private Context context;
	private List<TopRecordVo> rankignList;

	public RankingAdapter(Context context, List<TopRecordVo> rankignList) {
		this.context = context;
		this.rankignList = rankignList;
	}

	@Override
	public int getCount() {
		return rankignList.size();
	}

	@Override
	public Object getItem(int position) {
		return rankignList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		RankingHolder holder = null;
		TopRecordVo topRecordVo = rankignList.get(position);
		if (view == null) {
			holder = new RankingHolder();
			view = LayoutInflater.from(context).inflate(R.layout.layout_video_ranking, null);
			holder.txt_name = (CustomFontTextView) view.findViewById(R.id.txt_ranking_name);
			holder.img_head = (ImageView) view.findViewById(R.id.img_ranking_head);
			view.setTag(holder);
		} else {
			holder = (RankingHolder) view.getTag();
		}
		// userinfo is read without a null check, so every record in the list needs a userinfo set
		// before the list is bound.
		holder.txt_name.setText(topRecordVo.userinfo.Nickname);
		UserInfoUtils.updateUserHead(holder.img_head, topRecordVo.userinfo.Avatar);
		return view;
	}

}

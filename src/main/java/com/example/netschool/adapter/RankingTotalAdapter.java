/*
 * Lists total ranking records with the nickname, score, a place badge and an avatar for each row.
 * Views are inflated only when no recycled view is passed in, and are cached in a
 * RankingTotalHolder tag. The badge comes from the img table, indexed by row position.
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

public class RankingTotalAdapter extends BaseAdapter {
	private Context context;
	private List<TopRecordVo> rankignList;
	
	/**
	 * There is one badge per place for the first five places, and index 0 is first place.
	 */
	int[] img = new int[] { R.mipmap.icon_ranking_first, R.mipmap.icon_ranking_secord,
			R.mipmap.icon_ranking_three, R.mipmap.icon_ranking_four, R.mipmap.icon_ranking_five };

	public RankingTotalAdapter(Context context, List<TopRecordVo> rankignList) {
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
		RankingTotalHolder holder = null;
		TopRecordVo topRecordVo = rankignList.get(position);
		if (view == null) {
			holder = new RankingTotalHolder();
			view = LayoutInflater.from(context).inflate(R.layout.layout_ranking_total_lv_item, null);
			holder.txt_name = (CustomFontTextView) view.findViewById(R.id.txt_ranking_name);
			holder.txt_score = (CustomFontTextView) view.findViewById(R.id.txt_ranking_score);
			holder.img_ranking = (ImageView) view.findViewById(R.id.img_ranking);
			holder.img_head = (ImageView) view.findViewById(R.id.img_ranking_head);
			view.setTag(holder);
		} else {
			holder = (RankingTotalHolder) view.getTag();
		}
		holder.txt_name.setText(topRecordVo.userinfo.Nickname);
		// The total is followed by the score unit, so a total of 87 shows as 87分.
		holder.txt_score.setText(topRecordVo.total + "分");
		// position indexes img directly, so the list may hold at most five records. A sixth row
		// would throw ArrayIndexOutOfBoundsException.
		holder.img_ranking.setBackgroundResource(img[position]);
		UserInfoUtils.updateUserHead(holder.img_head, topRecordVo.userinfo.Avatar);
		return view;
	}

}

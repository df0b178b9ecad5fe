/*
 * Fills video comment rows with the comment text, the author's nickname, a relative time and an
 * avatar. Rows are recycled through a holder stored in the view's tag. setVideoCommentList swaps
 * in a new list, which the adapter uses for counts and rows from then on.
 */
package com.example.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.model.course.task.VideoCommentVo;
import com.example.utils.CustomFontTextView;
import com.example.utils.TimeUtils;
import com.example.utils.UserInfoUtils;
import com.example.view.RoundHead;

import java.util.List;

public class CourseCommentAdapter extends BaseAdapter {

	private Context context;
	private List<VideoCommentVo> videoCommetList;
	
	public CourseCommentAdapter(List<VideoCommentVo> videoCommetList,Context context){
		this.videoCommetList = videoCommetList;
		this.context = context;
	}
	@Override
	public int getCount() {
		return videoCommetList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoCommetList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		VideoCommentVo tmpVo = videoCommetList.get(position);
		
		viewHolder holder = null;
		
		if(convertView == null){
			holder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.course_video_comment_item, null);
			
			holder.txt_content = (CustomFontTextView) convertView.findViewById(R.id.txt_content);
			holder.txt_nickName = (CustomFontTextView) convertView.findViewById(R.id.txt_nickName);
			holder.txt_time = (CustomFontTextView) convertView.findViewById(R.id.txt_time);
			holder.img_icon = (RoundHead) convertView.findViewById(R.id.img_head);
			
			convertView.setTag(holder);
			
		}else{
			holder = (viewHolder) convertView.getTag();
		}
		holder.txt_content.setText(tmpVo.Content);
		// Reads the author's fields from userinfo, so each comment must have userinfo set.
		holder.txt_nickName.setText(tmpVo.userinfo.Nickname);
		// Appending "" turns whatever getDiffTime returns into text.
		holder.txt_time.setText(TimeUtils.getDiffTime(tmpVo.Time) + "");
		// UserInfoUtils loads the avatar into the round head view.
		UserInfoUtils.updateUserHead(holder.img_icon, tmpVo.userinfo.Avatar);
		return convertView;
	
	}
	class viewHolder{
		public ImageView img_icon;
		public CustomFontTextView txt_nickName;
		public CustomFontTextView txt_content;
		public CustomFontTextView txt_time;
	}
	
	/**
	 * Only replaces the list reference and does not notify, so the list shows the new comments
	 * only after the adapter is notified.
	 */
	public void setVideoCommentList(List<VideoCommentVo> videoCommetList){
		this.videoCommetList = videoCommetList;
	}
}

/*
 * Lists a video's episodes. Each row shows the episode number from its position plus the title,
 * the runtime, and a playing or play icon depending on whether the row matches positionFlag.
 */
package com.example.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.model.course.task.VideoSubVo;
import com.example.utils.CustomFontTextView;

import java.util.List;

public class CourseCatalogAdapter extends BaseAdapter {

	private Context context;
	private List<VideoSubVo> videoSubVoList;
	/**
	 * Position of the row that shows the playing icon. At -1 no row matches, so every row shows
	 * the play icon.
	 */
	public int positionFlag = -1;
	
	public CourseCatalogAdapter(List<VideoSubVo> videoSubList,Context context){	
		videoSubVoList = videoSubList;
		this.context = context;
	}
	@Override
	public int getCount() {
		return videoSubVoList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoSubVoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        VideoSubVo vo = videoSubVoList.get(position);

        CategoryHolder holder = null;
        if (convertView == null) {
            holder = new CategoryHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.video_course_details_catalog_child_item, null);

            holder.video_title = (CustomFontTextView) convertView.findViewById(R.id.video_child_title);
            holder.video_time = (CustomFontTextView) convertView.findViewById(R.id.video_child_time);
            holder.img_selected = (ImageView) convertView.findViewById(R.id.img_selected);

            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }
        // Both branches set an icon, so a recycled row never keeps the wrong one.
        if(position == positionFlag){
        	holder.img_selected.setBackgroundResource(R.mipmap.icon_playing);
        }else{
        	holder.img_selected.setBackgroundResource(R.mipmap.icon_play);
        }

        // Episodes are numbered from 1: position 0 shows episode 1, position 4 shows episode 5.
        holder.video_title.setText("【第"+(position+1)+"集】"+vo.Title);
        holder.video_time.setText(vo.Runs);

        return convertView;
	}
	
	 class CategoryHolder {
	        CustomFontTextView video_title;
	        CustomFontTextView video_time;
	        ImageView img_selected;
	    }
}

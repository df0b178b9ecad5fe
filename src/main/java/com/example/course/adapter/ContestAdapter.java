/*
 * Fills contest list rows with a cover image, the contest name, the submission window and a status
 * label. The status label comes from comparing the current time, in epoch seconds, with the
 * submission start and end times. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.example.course.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.course.ContestInfo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;
import com.example.utils.TimeUtils;
import com.example.utils.UIUtils;

import java.util.List;

public class ContestAdapter extends MyBaseAdapter<ContestInfo> {

    public ContestAdapter(List<ContestInfo> list) {
        super(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContestInfo contest = (ContestInfo) getItem(position);
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder is taken
        // from its tag.
        if (convertView == null) {
            convertView =View.inflate(UIUtils.getContext(), R.layout.layout_contest_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // clear the recycled image before loading the new one
        holder.ivcover.setImageBitmap(null);
        String tmpImageUrl = contest.getImage();
        // The URL is stored as the image view's tag, and the download reads it back from that tag.
        holder.ivcover.setTag(tmpImageUrl);
        BitmapUtil.downloadImage((String) holder.ivcover.getTag(),
                holder.ivcover);
        holder.title.setText(contest.getName());
        String start = TimeUtils.getTime(contest.getSubmitStarttime());
        String end = TimeUtils.getTime(contest.getSubmitEndtime());
        holder.time.setText(start + "~" + end);

        // Epoch seconds, so the contest start and end times are compared as seconds. For start 100
        // and end 200: now 150 shows "in progress", now 50 shows "not started", and now 250 shows
        // "ended".
        int time = (int) (System.currentTimeMillis() / 1000);
        if (contest.getSubmitStarttime() < time && time < contest.getSubmitEndtime()) {
            holder.tvstate.setText("进行中");
        } else if (contest.getSubmitStarttime() > time) {
            holder.tvstate.setText("未开启");
        } else if (contest.getSubmitEndtime() < time) {
            // When now equals start or end, no branch matches and the label keeps the text it
            // already had.
            holder.tvstate.setText("结束");
        }
        return convertView;
    }

    /**
     * Holds the row's child views, found once when the row is inflated.
     */
    public class ViewHolder {
        public final ImageView ivcover;
        public final CustomFontTextView title;
        public final RelativeLayout layout;
        public final CustomFontTextView tvstate;
        public final CustomFontTextView time;
        public final View root;

        public ViewHolder(View root) {
            ivcover = (ImageView) root.findViewById(R.id.iv_cover);
            title = (CustomFontTextView) root.findViewById(R.id.title);
            layout = (RelativeLayout) root.findViewById(R.id.layout);
            tvstate = (CustomFontTextView) root.findViewById(R.id.tv_state);
            time = (CustomFontTextView) root.findViewById(R.id.time);
            this.root = root;
        }
    }
}

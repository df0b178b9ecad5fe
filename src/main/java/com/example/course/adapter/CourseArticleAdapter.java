/*
 * Fills article list rows with a cover, the main title, the subtitle, a count and the update date.
 * When a user id is set, each row also shows a collect icon. Tapping the icon queues the row's
 * article in pending and sends a DELETE to users/collect with the article id. callback pairs each
 * reply with the oldest queued article and removes that article from the list on success.
 */
package com.example.course.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.course.CourseController;
import com.example.model.course.task.ArticleInfoVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;
import com.example.utils.TimeUtils;
import com.example.utils.UIUtils;
import com.example.constant.Constant;

import java.util.ArrayList;
import java.util.List;

public class CourseArticleAdapter extends MyBaseAdapter<ArticleInfoVo> implements View.OnClickListener {

    /**
     * The tapped articles not yet answered, oldest first, so each callback removes its own row.
     */
    List<ArticleInfoVo> pending = new ArrayList<ArticleInfoVo>();
    /**
     * A null or empty uid hides the collect icon on every row.
     */
    private String uid;

    public CourseArticleAdapter(List<ArticleInfoVo> list, String uid) {
        super(list);
        this.uid = uid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArticleInfoVo vo = mList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(UIUtils.getContext(), R.layout.course_article_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // clear the recycled image before loading the new one
        holder.iv_cover.setImageBitmap(null);
        String tmpImageUrl = vo.getCover();
        holder.iv_cover.setTag(tmpImageUrl);
        BitmapUtil.downloadImage((String) holder.iv_cover.getTag(),
                holder.iv_cover);
        if (TextUtils.isEmpty(uid)) {
            holder.iv_collect.setVisibility(View.GONE);
        } else {
            holder.iv_collect.setVisibility(View.VISIBLE);
            // The adapter is the click listener, and the tag carries this row's article so onClick
            // knows which article was tapped. Both are set again on each getView because rows are
            // recycled.
            holder.iv_collect.setOnClickListener(this);
            holder.iv_collect.setTag(vo);
        }

        holder.tv_title.setText(vo.getMaintitle());
        holder.tv_subtitle.setText(vo.getSubtitle());
        holder.tv_count.setText(Integer.toString(vo.getCount()));
        // The time is formatted as year-month-day and then inserted into the update_date string.
        String time = TimeUtils.getDate("yyyy-MM-dd", vo.getTime());
        holder.tv_date.setText(String.format(UIUtils.getString(R.string.update_date), time));
        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_collect:
                ArticleInfoVo vo = (ArticleInfoVo) view.getTag();
                // Queued before the request is sent, so every reply finds an entry to pair with.
                pending.add(vo);
                // The reply is delivered to the method named "callback" on this adapter.
                ConnectionManager.getInstance().send("v1", "users/collect", String.valueOf(vo.getId()),
                        null, "DELETE", "callback", this);

                break;
            default:
                break;
        }
    }

    /**
     * Takes the head of pending whatever the reply code is, so replies are matched to taps in the
     * order the taps were made.
     */
    public void callback(Object object) {
        int code = CourseController.getInstance().requestCollect(object);
        ArticleInfoVo vo = pending.remove(0);
        // 200 removes the oldest tapped article and refreshes the list. 500 shows the cancel-failed
        // toast. Any other code does nothing.
        if (code == Constant.MSG_CODE_SUCCESS) {
            // Removes the article by object from the list. If it is no longer there, the list is
            // unchanged and only a refresh happens.
            mList.remove(vo);
            notifyDataSetChanged();
        } else if (code == Constant.MSG_CODE_FAIL) {
            Toast.makeText(UIUtils.getContext(), UIUtils.getString(R.string.cancel_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the row's child views, found once when the row is inflated.
     */
    public class ViewHolder {
        public final ImageView iv_cover;
        public final ImageView iv_collect;
        public final CustomFontTextView tv_title;
        public final CustomFontTextView tv_subtitle;
        public final CustomFontTextView tv_count;
        public final CustomFontTextView tv_date;

        public ViewHolder(View root) {
            iv_cover = (ImageView) root.findViewById(R.id.iv_cover);
            iv_collect = (ImageView) root.findViewById(R.id.iv_collect);
            tv_title = (CustomFontTextView) root.findViewById(R.id.tv_title);
            tv_subtitle = (CustomFontTextView) root.findViewById(R.id.tv_subtitle);
            tv_count = (CustomFontTextView) root.findViewById(R.id.tv_count);
            tv_date = (CustomFontTextView) root.findViewById(R.id.tv_date);
        }
    }
}

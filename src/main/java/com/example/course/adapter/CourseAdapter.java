/*
 * Fills course list rows with a cover, a type icon, the title, the description, a count and a
 * price badge. setData sets the text fields and then picks the badge in a fixed order: free, then
 * VIP level, then diamond price, and otherwise hidden. setBuyData and setVipLevel fill in the
 * badge text and color for the last two cases. Rows are recycled through a ViewHolder stored in
 * the view's tag.
 */
package com.example.course.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.constant.Global;
import com.example.course.FineFragment;
import com.example.model.course.task.CourseItemVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;
import com.example.utils.UIUtils;

import java.util.List;

public class CourseAdapter extends MyBaseAdapter<CourseItemVo> {

    public CourseAdapter(List<CourseItemVo> list) {
        super(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // mList is the list held by MyBaseAdapter, indexed by row position.
        CourseItemVo vo = mList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(UIUtils.getContext(), R.layout.course_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // clear the recycled image before loading the new one
        holder.iv_cover.setImageBitmap(null);
        String tmpImageUrl = vo.getCover();
        // setData reads the cover URL back from this tag when it starts the download.
        holder.iv_cover.setTag(tmpImageUrl);

        setData(holder, vo);

        return convertView;
    }

    /**
     * Writes every field on each call, because the holder may still hold a previous course's
     * values.
     */
    private void setData(ViewHolder holder, CourseItemVo vo) {
        BitmapUtil.downloadImage((String) holder.iv_cover.getTag(),
                holder.iv_cover);
        setTypeIcon(holder.iv_icon, vo.getType());

        holder.tv_title.setText(vo.getTitle());
        holder.tv_update.setText(vo.getDescription());
        holder.tv_count.setText(String.valueOf(vo.getCount()));

        // The free flag wins over VIP level and price. For example, isFree 0, vipLevel 2 shows the
        // VIP2 text plus "free" in yellow. isFree 0, vipLevel 0, diamond 30 shows the buy text for
        // 30. If all three are 0, the badge is hidden.
        if (vo.getIsFree() == FineFragment.FREE) {
            holder.layout_diamond.setVisibility(View.VISIBLE);
            // The diamond icon is hidden on the free and VIP badges. Only setBuyData can show it.
            holder.iv_diamond.setVisibility(View.GONE);
            holder.tv_diamond.setText(R.string.free);
            holder.tv_diamond.setTextColor(UIUtils.getColor(R.color.color_blue_55c0ff));
        } else {
            if (vo.getVipLevel() > 0) {
                holder.layout_diamond.setVisibility(View.VISIBLE);
                holder.iv_diamond.setVisibility(View.GONE);
                setVipLevel(holder.tv_diamond, vo.getVipLevel());
            } else if (vo.getDiamond() > 0) {
                holder.layout_diamond.setVisibility(View.VISIBLE);
                setBuyData(holder, vo);
            } else {
                holder.layout_diamond.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Logged-in users who have paid see the already-bought text with no icon. Everyone else sees
     * the buy_condition format filled with the diamond count, next to the icon.
     */
    private void setBuyData(ViewHolder holder, CourseItemVo vo) {
        if (Global.isLogin) {
            if (vo.getIsPay()) {
                holder.iv_diamond.setVisibility(View.GONE);
                holder.tv_diamond.setText(UIUtils.getString(R.string.already_buy));
            } else {
                holder.iv_diamond.setVisibility(View.VISIBLE);
                holder.tv_diamond.setText(String.format(UIUtils.getString(R.string.buy_condition), vo.getDiamond()));
            }
        } else {
            holder.iv_diamond.setVisibility(View.VISIBLE);
            holder.tv_diamond.setText(String.format(UIUtils.getString(R.string.buy_condition), vo.getDiamond()));
        }
        // Set here because a recycled row may carry the yellow VIP color.
        holder.tv_diamond.setTextColor(UIUtils.getColor(R.color.color_blue_55c0ff));
    }

    /**
     * Maps type codes 1, 2 and 3 to the video, article and photo icons. Any other type leaves the
     * background the recycled row already had.
     */
    private void setTypeIcon(ImageView iv_icon, int type) {
        if (type == FineFragment.COURSE_TYPE_VIDEO) {
            iv_icon.setBackgroundResource(R.mipmap.course_video_icon);
        } else if (type == FineFragment.COURSE_TYPE_ARCTICLE) {
            iv_icon.setBackgroundResource(R.mipmap.course_article_icon);
        } else if (type == FineFragment.COURSE_TYPE_IAMGES) {
            iv_icon.setBackgroundResource(R.mipmap.course_photo_icon);
        }
    }

    /**
     * Levels 1 to 7 show the matching VIP string followed by the free string. Any other level sets
     * no text but still turns the badge yellow.
     */
    private void setVipLevel(CustomFontTextView view, int vipLevel) {
        String free = UIUtils.getString(R.string.free);
        if (vipLevel == 1) {
            view.setText(UIUtils.getString(R.string.VIP1) + free);
        } else if (vipLevel == 2) {
            view.setText(UIUtils.getString(R.string.VIP2) + free);
        } else if (vipLevel == 3) {
            view.setText(UIUtils.getString(R.string.VIP3) + free);
        } else if (vipLevel == 4) {
            view.setText(UIUtils.getString(R.string.VIP4) + free);
        } else if (vipLevel == 5) {
            view.setText(UIUtils.getString(R.string.VIP5) + free);
        } else if (vipLevel == 6) {
            view.setText(UIUtils.getString(R.string.VIP6) + free);
        } else if (vipLevel == 7) {
            view.setText(UIUtils.getString(R.string.VIP7) + free);
        }
        view.setTextColor(UIUtils.getColor(R.color.color_yellow_fb940e));
    }

    /**
     * Holds the row's child views, found once when the row is inflated.
     */
    public class ViewHolder {
        public final ImageView iv_cover;
        public final ImageView iv_icon;
        public final CustomFontTextView tv_title;
        public final CustomFontTextView tv_count;
        public final CustomFontTextView tv_update;
        public final CustomFontTextView tv_diamond;
        public final LinearLayout layout_diamond;
        public final ImageView iv_diamond;
        public final View root;

        public ViewHolder(View root) {
            iv_cover = (ImageView) root.findViewById(R.id.iv_cover);
            iv_icon = (ImageView) root.findViewById(R.id.iv_icon);
            tv_title = (CustomFontTextView) root.findViewById(R.id.tv_title);
            tv_count = (CustomFontTextView) root.findViewById(R.id.tv_count);
            tv_update = (CustomFontTextView) root.findViewById(R.id.tv_update);
            tv_diamond = (CustomFontTextView) root.findViewById(R.id.tv_diamond);
            iv_diamond = (ImageView) root.findViewById(R.id.iv_diamond);
            layout_diamond = (LinearLayout) root.findViewById(R.id.layout_diamond);
            this.root = root;
        }
    }
}

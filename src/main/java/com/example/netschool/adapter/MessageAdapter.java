/*
 * Shows each MessageVo as a row that stacks the message and its replies as sub-views. The row
 * container is reused through ViewHolder, but its sub-views are removed and inflated again on
 * every bind: one for the message, then one per reply. Each sub-view is filled in two steps. First
 * initView points the shared view fields at it, then an initData overload fills those fields from
 * the message or the reply. Author badges come from teacherList: teachers get a teacher or
 * assistant icon by level, and everyone else gets an official or student icon by role.
 */
package com.example.netschool.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.netschoolVo.MessageVo;
import com.example.model.netschoolVo.ReplyMessageVo;
import com.example.model.netschoolVo.TeacherVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;
import com.example.utils.UIUtils;
import com.example.utils.UserInfoUtils;

import java.util.List;

public class MessageAdapter extends MyBaseAdapter<MessageVo> {

    /**
     * These fields point into the sub-view currently being filled and are overwritten for the next
     * one. They are valid only between an initView call and its initData.
     */
    ImageView iv_head;
    ImageView iv_member;
    ImageView iv_vip;
    CustomFontTextView name;
    CustomFontTextView time;
    CustomFontTextView content;
    /**
     * Matched by uid to mark authors as teachers. A null list means nobody is treated as a
     * teacher.
     */
    private List<TeacherVo> teacherList;

    public MessageAdapter(List<MessageVo> list, List<TeacherVo> teacherList) {
        super(list);
        this.teacherList = teacherList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageVo messageVo = (MessageVo) getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(UIUtils.getContext(), R.layout.message_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A reused row still holds the previous item's sub-views; without clearing, they would
        // pile up below the new ones.
        holder.layoutmessage.removeAllViews();
        // For example, 2 replies give 3 sub-views. A null or empty reply list gives only the
        // message itself.
        int count = 1;
        List<ReplyMessageVo> replyList = messageVo.getReplyList();
        if (replyList != null && replyList.size() > 0) {
            count = replyList.size() + 1;
        }
        for (int i = 0; i < count; i++) {
            View inflate = View.inflate(UIUtils.getContext(), R.layout.message_view, null);
            if (i == 0) {
                setFristViewData(inflate, messageVo);
            } else {
                // The index is offset by one because sub-view 0 is the message.
                ReplyMessageVo replyMessageVo = messageVo.getReplyList().get(i - 1);
                setViewData(inflate, replyMessageVo);
            }
            holder.layoutmessage.addView(inflate);
        }
        return convertView;
    }

    private void setViewData(View inflate, ReplyMessageVo replyMessageVo) {
        initView(inflate);
        initData(replyMessageVo);
    }

    private void setFristViewData(View inflate, MessageVo messageVo) {
        initView(inflate);
        initData(messageVo);
    }

    /**
     * Same rules as the MessageVo overload below, applied to a reply.
     */
    private void initData(ReplyMessageVo vo) {
        BitmapUtil.downloadImage(iv_head, vo.getAvatar());
        TeacherVo teacherInfo = getTeacherInfo(vo.getUid());
        if (teacherInfo != null) {
            // Level 1 gets the teacher icon and any other level gets the assistant icon. Teachers'
            // names are always shown in red.
            if (teacherInfo.getLevel() == 1) {
                iv_member.setImageResource(R.mipmap.icon_teacher);
            } else {
                iv_member.setImageResource(R.mipmap.icon_assistant);
            }
            name.setText(vo.getNickname());
            name.setTextColor(UIUtils.getColor(R.color.color_red_5c0c27));
        } else {
            name.setText(vo.getNickname());
            // Among non-teachers, role 3 gets the official icon and blue name, and any other role
            // gets the student icon and dark blue.
            if (vo.getRole() == 3) {
                name.setTextColor(UIUtils.getColor(R.color.color_blue_0068ff));
                iv_member.setImageResource(R.mipmap.icon_official);
            } else {
                name.setTextColor(UIUtils.getColor(R.color.color_blue_0f3f8a));
                iv_member.setImageResource(R.mipmap.icon_student);
            }

        }
        // The sub-view was just inflated, so when no VIP icon exists the image keeps its layout
        // default rather than a leftover from another row.
        Drawable vipIcon = UserInfoUtils.getVipIcon(vo.getVipLevel());
        if (vipIcon != null) {
            iv_vip.setImageDrawable(vipIcon);
        }
        time.setText(vo.getTime());
        content.setText(vo.getContent());
    }

    private void initData(MessageVo vo) {
        BitmapUtil.downloadImage(iv_head, vo.getAvatar());
        TeacherVo teacherInfo = getTeacherInfo(vo.getUid());
        if (teacherInfo != null) {
            if (teacherInfo.getLevel() == 1) {
                iv_member.setImageResource(R.mipmap.icon_teacher);
            } else {
                iv_member.setImageResource(R.mipmap.icon_assistant);
            }
            name.setText(vo.getNickname());
            name.setTextColor(UIUtils.getColor(R.color.color_red_5c0c27));
        } else {
            name.setText(vo.getNickname());
            if (vo.getRole() == 3) {
                name.setTextColor(UIUtils.getColor(R.color.color_blue_0068ff));
                iv_member.setImageResource(R.mipmap.icon_official);
            } else {
                name.setTextColor(UIUtils.getColor(R.color.color_blue_0f3f8a));
                iv_member.setImageResource(R.mipmap.icon_student);
            }

        }
        Drawable vipIcon = UserInfoUtils.getVipIcon(vo.getVipLevel());
        if (vipIcon != null) {
            iv_vip.setImageDrawable(vipIcon);
        }
        time.setText(vo.getTime());
        content.setText(vo.getContent());
    }

    private void initView(View inflate) {
        iv_head = (ImageView) inflate.findViewById(R.id.iv_head);
        iv_member = (ImageView) inflate.findViewById(R.id.iv_member);
        iv_vip = (ImageView) inflate.findViewById(R.id.iv_vip);
        name = (CustomFontTextView) inflate.findViewById(R.id.name);
        time = (CustomFontTextView) inflate.findViewById(R.id.time);
        content = (CustomFontTextView) inflate.findViewById(R.id.tv_content);
    }

    /**
     * Only the container the sub-views are added to is cached. The sub-views themselves are
     * rebuilt on every bind.
     */
    public class ViewHolder {
        public final LinearLayout layoutmessage;
        public final View root;

        public ViewHolder(View root) {
            layoutmessage = (LinearLayout) root.findViewById(R.id.layout_message);
            this.root = root;
        }
    }

    /**
     * 功能: 获取老师信息
     */
    private TeacherVo getTeacherInfo(String uid) {
        // Linear scan that returns the first teacher with an equal uid. A null uid never matches,
        // since equals(null) is false.
        if (teacherList != null) {
            for (int i=0;i< teacherList.size();i++){
                TeacherVo teacherVo = teacherList.get(i);
                if (teacherVo.getUid().equals(uid)) {
                    return teacherVo;
                }
            }

        }
        return null;
    }
}

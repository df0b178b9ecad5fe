/*
 * Builds a class list from three kinds of rows, chosen by each item's type field: 0 a heading with
 * the name and total hours, 1 a row of entries (headmaster, courseware, chat, activity) with tip
 * badges, and 2 a content row that opens video study. Each click starts an activity and passes the
 * clicked ClassTypeVo as an extra. The headmaster and activity entries first run setTips, which
 * reads push records from RrmsDbManager and sets the item's flags and the shared puVo.
 * openHeadMasterPage then hands puVo to the next page, while openActivePage sends UPDATE_TIP
 * through the public handler when the activity flag is set.
 */
package com.example.netschool.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.model.db.PushVo;
import com.example.model.db.RrmsDbManager;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.netschool.page.ChatActivity;
import com.example.netschool.page.CourseWareActivity;
import com.example.netschool.page.HeadmasterActivity;
import com.example.netschool.page.NetActivitsActivity;
import com.example.netschool.page.NetSchoolVideoActivity;
import com.example.utils.CustomFontTextView;
import com.example.netschool.NetSchoolFragment;

import java.util.List;

/**
 * 功能:课程列表，包含课程标题、功能入口和课程内容三种条目
 */
public class ClassTypeAdaper extends BaseAdapter {
    private Context context;
    private List<ClassTypeVo> typeList;
    private List<PushVo> pushList;
    /**
     * Push record found by setTips for the headmaster entry. It is put into the headmaster intent
     * and set back to null right after, so it holds a value only during that one click.
     */
    public PushVo puVo;
    /**
     * Set by the owner. It is used only by upDateTip, which runs when the activity entry is
     * clicked on an item whose activiteFlag is true.
     */
    public Handler handler;


    public ClassTypeAdaper(Context context, List<ClassTypeVo> typeList) {
        this.context = context;
        this.typeList = typeList;
    }


    /**
     * Only swaps the reference; call notifyDataSetChanged for the list to redraw.
     */
    public void setData(List<ClassTypeVo> typeList) {
        this.typeList = typeList;
    }

    @Override
    public int getCount() {
        return typeList.size();
    }

    @Override
    public Object getItem(int position) {
        return typeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * These values match the type field of items: 1 selects the entry row and 2 selects the
     * content row. The heading row uses the literal 0.
     */
    private static final int TYPE_HEADMASTER_TIP = 1;
    private static final int TYPE_ACTIVITE_TIP = 2;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ClassTypeVo vo = typeList.get(position);
        // The type comes from the item and must be 0, 1 or 2, since getViewTypeCount declares
        // three kinds and the list view recycles rows per kind.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                ClassTypeHolder holder;
                if (convertView == null) {

                    holder = new ClassTypeHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_class_type, null);

                    holder.txt_title = (CustomFontTextView) convertView.findViewById(R.id.txt_title);
                    holder.txt_time = (CustomFontTextView) convertView.findViewById(R.id.txt_time);

                    convertView.setTag(holder);
                } else {
                    holder = (ClassTypeHolder) convertView.getTag();
                }
                holder.txt_title.setText(vo.Name);

                // For example, Hours 12 renders as "总课时:12课时".
                holder.txt_time.setText("总课时:" + vo.Hours + "课时");
                break;
            case TYPE_HEADMASTER_TIP:
                final ClassFunctiHolder viewHolder;
                if (convertView == null) {

                    viewHolder = new ClassFunctiHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_class_function, null);
                    viewHolder.layout_headMaster = (RelativeLayout) convertView.findViewById(R.id.layout_headMaster);
                    viewHolder.layout_courseware = (RelativeLayout) convertView.findViewById(R.id.layout_courseware);
                    viewHolder.layout_active = (RelativeLayout) convertView.findViewById(R.id.layout_active);
                    viewHolder.txt_headMaster_tip = (CustomFontTextView) convertView.findViewById(R.id.txt_headMaster_tip);
                    viewHolder.txt_activite_tip = (CustomFontTextView) convertView.findViewById(R.id.txt_activite_tip);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ClassFunctiHolder) convertView.getTag();
                }
                // INVISIBLE rather than GONE keeps the badge's space, so the entry layout doesn't
                // shift when a tip appears or clears.
                if (vo.headMasterFlag) {
                    viewHolder.txt_headMaster_tip.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.txt_headMaster_tip.setVisibility(View.INVISIBLE);
                }
                if (vo.activiteFlag) {
                    viewHolder.txt_activite_tip.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.txt_activite_tip.setVisibility(View.INVISIBLE);
                }
                // The chat entry is looked up on every bind instead of when the holder is built,
                // so the holder's field is filled on both new and reused rows.
                viewHolder.layout_chat = (RelativeLayout) convertView.findViewById(R.id.layout_chat);

                // Listeners are set again on every bind so they capture this row's vo, replacing
                // the ones left from the item the reused row showed before.
                viewHolder.layout_headMaster.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //设置班主任提醒提示
                        setTips(vo);
                        // Must follow setTips, which fills puVo with the matching push record that
                        // openHeadMasterPage puts into the intent. After that the badge, puVo and
                        // headMasterFlag are cleared, even if setTips had just set the flag to
                        // true.
                        openHeadMasterPage(vo);
                        viewHolder.txt_headMaster_tip.setVisibility(View.INVISIBLE);
                        puVo = null;
                        vo.headMasterFlag = false;

                    }
                });
                viewHolder.layout_courseware.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCoursewarePage(vo);
                    }

                });
                viewHolder.layout_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openChatPage(vo);
                    }

                });

                viewHolder.layout_active.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //设置课程活动提醒
                        setTips(vo);
                        // setTips runs first because it can turn activiteFlag on, and
                        // openActivePage reads that flag to decide whether to send UPDATE_TIP.
                        openActivePage(vo);
                    }

                });
                break;
            case TYPE_ACTIVITE_TIP:
                ClassContentHolder contentHolder;
                if (convertView == null) {

                    contentHolder = new ClassContentHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_class_content, null);
                    contentHolder.txt_content = (CustomFontTextView) convertView.findViewById(R.id.txt_content);
                    contentHolder.layout_type = (RelativeLayout) convertView.findViewById(R.id.layout_content);

                    convertView.setTag(contentHolder);
                } else {
                    contentHolder = (ClassContentHolder) convertView.getTag();
                }
                // The text is set only when SubjectInfo is present, and cleared otherwise.
                if (vo.SubjectInfo != null) {
                    // For example, an item with SubjectInfo set shows its ClassName; without it
                    // the row shows an empty line rather than a reused row's old text.
                    contentHolder.txt_content.setText(vo.ClassName);
                } else {
                    contentHolder.txt_content.setText("");
                }
                contentHolder.layout_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openStudyPage(vo);
                    }

                });
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // When the list is null or the position is out of range, it falls back to BaseAdapter's
        // default, which is 0 (the heading kind).
        return (typeList != null && position < typeList.size()) ? typeList.get(position).type : super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every type value that items carry (0 to 2), or the list view may hand a view
        // of the wrong kind to getView.
        return 3;
    }

    /**
     * Views of the entry row. layout_chat is filled in getView on each bind, not when the holder
     * is built.
     */
    class ClassFunctiHolder {
        public RelativeLayout layout_headMaster;
        public RelativeLayout layout_courseware;
        public RelativeLayout layout_chat;
        public RelativeLayout layout_active;
        public CustomFontTextView txt_headMaster_tip;
        public CustomFontTextView txt_activite_tip;
    }

    class ClassTypeHolder {
        public CustomFontTextView txt_title;
        public CustomFontTextView txt_time;
    }

    class ClassContentHolder {
        public CustomFontTextView txt_content;
        public RelativeLayout layout_type;
    }

    //打开课程学习
    private void openStudyPage(ClassTypeVo vo) {
        Intent intent = new Intent(context, NetSchoolVideoActivity.class);
        Bundle bundle = new Bundle();
        // The vo goes in as Serializable through a Bundle. The other openers pass the same key
        // directly with putExtra.
        bundle.putSerializable("ClassTypeVo", vo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    //打开班主任提醒
    private void openHeadMasterPage(ClassTypeVo vo) {
        Intent intent = new Intent(context, HeadmasterActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("ClassTypeVo", vo);
        // puVo can be null here when setTips found no headmaster record for this class; the key is
        // still put, holding null.
        bundle.putParcelable("PushVo", puVo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    //打开课件
    private void openCoursewarePage(ClassTypeVo vo) {
        Intent intent = new Intent(context, CourseWareActivity.class);
        intent.putExtra("ClassTypeVo", vo);
        context.startActivity(intent);
    }

    //打开聊天
    private void openChatPage(ClassTypeVo vo) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("ClassTypeVo", vo);
        context.startActivity(intent);
    }

    //打开课程活动
    private void openActivePage(ClassTypeVo vo) {

        // Only an item with a pending activity tip notifies the owner; type 2 identifies that tip
        // in the message.
        if (vo.activiteFlag) {
            //如果存在提醒，更新消息
            upDateTip(vo, 2);
        }
        Intent intent = new Intent(context, NetActivitsActivity.class);
        intent.putExtra("ClassTypeVo", vo);
        context.startActivity(intent);
    }

    /**
     * Sends UPDATE_TIP, arg1 = tip type (2 from openActivePage) and obj = the class. handler must
     * not be null.
     */
    private void upDateTip(ClassTypeVo vo, int type) {
        Message message = new Message();
        message.what = NetSchoolFragment.UPDATE_TIP;
        message.arg1 = type;
        message.obj = vo;
        // The message reaches the handler's thread later, after this click has already started the
        // activity.
        handler.sendMessage(message);
    }

    /**
     * 功能:设置班主任提醒和课程活动提醒
     */
    private void setTips(ClassTypeVo vo) {

        // Fetches push records with the argument 3 on each click and scans every one. Only records
        // whose class id equals vo.Id count, and only on entry rows (type 1). Record type 1 sets
        // headMasterFlag and puVo, record type 2 sets activiteFlag. Flags are only ever turned on
        // here. With several matching type-1 records, the last one in the list becomes puVo.
        pushList = RrmsDbManager.getInstance().getPushList(3);
        if (pushList != null) {
            int lg = pushList.size();
            for (int i = 0; i < lg; i++) {
                PushVo pushVo = pushList.get(i);
                if (pushVo.getClassid() == vo.Id) {
                    if (vo.type == 1) {
                        //type: 1 班主任提醒 2网课活动
                        if (pushVo.getType() == 1) {
                            vo.headMasterFlag = true;
                            puVo = pushVo;
                        } else if (pushVo.getType() == 2) {
                            vo.activiteFlag = true;
                        }
                    }
                }
            }
        }

    }
}

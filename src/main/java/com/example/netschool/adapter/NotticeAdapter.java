/*
 * Shows notices with their title, content and time, keeping the list in MyBaseAdapter as mList.
 * For a teacher, each row also shows an editor bar whose two buttons share this adapter as their
 * click listener. An edit click posts message what=2 with the row position to the supplied
 * handler, leaving the editing to the handler's owner. A revoke click queues the notice in pending
 * and sends a DELETE for its id through ConnectionManager, passing this adapter and the name
 * deleteCallback. When the reply code matches Constant.MSG_CODE_SUCCESS, deleteCallback drops the
 * notice from mList; otherwise it shows a toast.
 */
package com.example.netschool.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.netschoolVo.NotticeVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.UIUtils;
import com.example.constant.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotticeAdapter extends MyBaseAdapter<NotticeVo> implements View.OnClickListener{

    private Context context;
    private Handler handler;
    private boolean isTeacher;
    private ConnectionManager manager;
    /**
     * Notices whose revoke was clicked, oldest first; each DELETE answer takes the oldest, so
     * deleteCallback removes the notice that request deleted.
     */
    private List<NotticeVo> pending = new ArrayList<NotticeVo>();

    public NotticeAdapter(Context context,Handler handler,List<NotticeVo> list,boolean isTeacher) {
        super(list);
        this.context = context;
        this.handler = handler;
        this.isTeacher = isTeacher;
        manager = ConnectionManager.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        NotticeVo notticeVo = (NotticeVo) getItem(position);
        if(convertView == null){
            convertView = View.inflate(UIUtils.getContext(), R.layout.nottice_item,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvtitle.setText(notticeVo.getTitle());
        viewHolder.tvcontent.setText(notticeVo.getContent());
        viewHolder.tvtime.setText(notticeVo.getTime());
        viewHolder.tvtitle.setText(notticeVo.getTitle());

        // isTeacher is fixed at construction, so every row of one adapter takes the same branch.
        if(isTeacher){
            viewHolder.layouteditor.setVisibility(View.VISIBLE);
            viewHolder.tveditor.setOnClickListener(this);
            viewHolder.tvrevoke.setOnClickListener(this);
            // The tags are set again on every bind, so a recycled row's buttons refer to the
            // notice now shown rather than the one the row was first inflated for. Edit carries
            // the position and revoke carries the notice itself.
            viewHolder.tveditor.setTag(position);
            viewHolder.tvrevoke.setTag(notticeVo);
        }else{
            viewHolder.layouteditor.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_editor:
                // The Integer tag set in getView is unboxed here. The handler's owner reads obj as
                // the position of the notice to edit.
                int pos = (int) v.getTag();
                Message message = handler.obtainMessage();
                message.obj = pos;
                message.what=2;
                handler.sendMessage(message);
                break;
            case R.id.tv_revoke:
                NotticeVo notticeVo = (NotticeVo) v.getTag();
                // The notice is queued before the request is sent, so the reply always finds an
                // entry waiting in pending.
                pending.add(notticeVo);
                manager.send("v1", "classes/teacher/notice", String.valueOf(notticeVo.getId()), null,"DELETE", "deleteCallback", this);
                break;
        }
    }

    public void deleteCallback(Object object){
        try {
            JSONObject jsonObject = (JSONObject) object;
            // The oldest queued notice is taken whether or not the delete succeeded, which keeps
            // pending in step with the replies that follow. With an empty queue, remove(0) throws
            // IndexOutOfBoundsException, which this method does not catch.
            NotticeVo notticeVo = pending.remove(0);
            if(jsonObject.getInt("code") == Constant.MSG_CODE_SUCCESS){
                // remove(Object) drops the first element equal to the notice, and
                // notifyDataSetChanged then rebinds the visible rows.
                mList.remove(notticeVo);
                notifyDataSetChanged();
            }else{
                Toast.makeText(context,"删除失败",Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the notice row's child views once, when the row is inflated, so later binds skip
     * findViewById.
     */
    public class ViewHolder {
        public final View root;
        public final CustomFontTextView tvtitle;
        public final CustomFontTextView tvcontent;
        public final CustomFontTextView tveditor;
        public final CustomFontTextView tvrevoke;
        public final LinearLayout layouteditor;
        public final CustomFontTextView tvtime;

       public ViewHolder(View view) {
            tvtitle = (CustomFontTextView) view.findViewById(R.id.tv_title);
            tvcontent = (CustomFontTextView) view.findViewById(R.id.tv_content);
            tveditor = (CustomFontTextView) view.findViewById(R.id.tv_editor);
            tvrevoke = (CustomFontTextView) view.findViewById(R.id.tv_revoke);
            layouteditor = (LinearLayout) view.findViewById(R.id.layout_editor);
            tvtime = (CustomFontTextView) view.findViewById(R.id.tv_time);
            root = view;
        }
    }
}

/*
 * Lists reward tiers for converting points: row p is tier p+1, which needs (p+1)*100 points and
 * grants (p+1)*10 diamonds. Each row is drawn as claimed, claimable or locked, based on totalScore
 * and the item's award flag. Tapping a claimable row queues the tier in levels and posts it to the
 * server. submitAwareCallback takes the oldest queued tier. On success it tells the owner's
 * handler, adds the diamonds to the cached user balance and shows a tip. The owner must set
 * handler, totalScore, uid and subjectId before rows are drawn or tapped.
 */
package com.example.netschool.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.model.DataManager;
import com.example.model.netschoolVo.ExchangeAwardVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.TipsUtils;
import com.example.constant.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:积分兑换美钻列表
 */
public class ExchangeAdapter extends BaseAdapter {
    private Context context;
    private List<ExchangeAwardVo> exchageList;
    public Handler handler;
    /**
     * Compared against each row's threshold on every bind; change it and call notifyDataSetChanged
     * to redraw the tiers.
     */
    public int totalScore;
    public int videoCount;
    public String uid;
    public int subjectId;
    /**
     * Levels tapped and not yet answered, oldest first. Each reply credits the oldest, so two
     * taps before the first reply credit both levels.
     */
    private List<Integer> levels = new ArrayList<Integer>();

    public ExchangeAdapter(Context context, List<ExchangeAwardVo> exchageList) {
        this.context = context;
        this.exchageList = exchageList;
    }


    public void setData(List<ExchangeAwardVo> exchageList) {
        this.exchageList = exchageList;
    }

    @Override
    public int getCount() {
        return exchageList.size();
    }

    @Override
    public Object getItem(int position) {
        return exchageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ExchangeAwardVo vo = exchageList.get(position);
        ExchangegHolder viewHolder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.layout_exchange_lv_item, null);
            viewHolder = new ExchangegHolder();
            viewHolder.txt_score = (CustomFontTextView) convertView.findViewById(R.id.txt_score);
            viewHolder.txt_diamond_had = (CustomFontTextView) convertView.findViewById(R.id.txt_diamond_had);
            viewHolder.txt_diamond_having = (CustomFontTextView) convertView.findViewById(R.id.txt_diamond_having);
            viewHolder.txt_diamond_non = (CustomFontTextView) convertView.findViewById(R.id.txt_diamond_non);
            viewHolder.layout_diamond_non = (RelativeLayout) convertView.findViewById(R.id.layout_diamond_non);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ExchangegHolder) convertView.getTag();
        }
        // For example, position 2 needs 300 points and grants 30 diamonds; with totalScore 250 the
        // row is drawn locked.
        if (totalScore >= (position + 1) * 100) {
            // A true award flag marks the tier as already claimed, so only the "claimed" label
            // shows.
            if (vo.award) {
                viewHolder.txt_diamond_had.setVisibility(View.VISIBLE);
                viewHolder.txt_diamond_having.setVisibility(View.GONE);
                viewHolder.layout_diamond_non.setVisibility(View.GONE);
                viewHolder.txt_diamond_had.setText("已领取" + (position + 1) * 10 + "美钻");
            } else {
                viewHolder.txt_diamond_had.setVisibility(View.GONE);
                viewHolder.txt_diamond_having.setVisibility(View.VISIBLE);
                viewHolder.txt_diamond_having.setText((position + 1) * 10 + "美钻");
                viewHolder.layout_diamond_non.setVisibility(View.GONE);
            }
        } else {
            viewHolder.txt_diamond_had.setVisibility(View.GONE);
            viewHolder.txt_diamond_having.setVisibility(View.GONE);
            viewHolder.layout_diamond_non.setVisibility(View.VISIBLE);
            viewHolder.txt_diamond_non.setText((position + 1) * 10 + "美钻");
        }
        // Each of the three state branches shows exactly one view and hides the other two, so a
        // reused row never keeps the previous item's state.
        viewHolder.txt_score.setText((position + 1) * 100 + "分");

        viewHolder.txt_diamond_having.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //领取美钻
                levels.add(position + 1);

                submitAward(position + 1);

            }
        });
        return convertView;
    }

    //领取美钻接口
    private void submitAward(int level) {
        try {
            JSONObject ob = new JSONObject();
            ob.put("Level", level);
            ob.put("Subjectid", subjectId);
            ob.put("Uid", uid);
            // The string names submitAwareCallback below, and this adapter is passed as its
            // target, so renaming the method means changing this string too.
            ConnectionManager.getInstance().send("v1", "classes/subject", "award", ob, "POST",
                    "submitAwareCallback", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void submitAwareCallback(Object data) {
        // The tier is removed before the reply is parsed, so a failed reply or one without success
        // still uses up its queue entry. With an empty queue this throws
        // IndexOutOfBoundsException.
        int level = levels.remove(0);
        try {
            // The reply is a JSONObject whose "body" is a JSON string that holds the result code.
            String msg = ((JSONObject) data).getString("body");
            JSONObject jsonObject = new JSONObject(msg);
            int code = jsonObject.getInt("code");
            if (code == Constant.MSG_CODE_SUCCESS) {
                Message message = new Message();
                // The owner receives what 1 with arg1 set to the tier number.
                message.what = 1;
                message.arg1 = level;
                handler.sendMessage(message);
                // Updates only the cached balance held in DataManager; for example, tier 3 adds
                // 30.
                DataManager.getInstance().userInfoVo.Money = DataManager.getInstance().userInfoVo.Money + (level * 10);
                TipsUtils.getInstance().showTips((level * 10) + "美钻");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

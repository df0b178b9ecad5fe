/*
 * Shows a subject's ranking screen: a leaderboard passed in by the previous page, the user's own
 * score, three colored rule paragraphs, and a list of exchange rows whose awarded state comes from
 * a network request. The leaderboard, score and rules are set up synchronously while the content
 * view is built. The exchange list is only built in netAwardRecordCallback, after the award-record
 * reply arrives. The Handler is given to the exchange adapter, and its messages mark a row as
 * awarded and refresh the list.
 */
package com.example.netschool.page;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.customView.MyListView;
import com.example.model.netschoolVo.AwardRecordVo;
import com.example.model.netschoolVo.ExchangeAwardVo;
import com.example.model.netschoolVo.TopRecordVo;
import com.example.netschool.adapter.ExchangeAdapter;
import com.example.netschool.adapter.RankingTotalAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.GsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingActivity extends BaseTitleBarActivity implements View.OnClickListener
{
	/**
	 * Intent extra key under which the caller puts the serialized leaderboard list.
	 */
	public static final String OBJECTRANKINGVO = "TopRecordVo";
	
	private MyListView lv_exchange;
	private MyListView lv_ranking;
	private CustomFontTextView txt_my_score;
	private CustomFontTextView txt_ranking;
	
	private ArrayList<TopRecordVo> topList = new ArrayList<TopRecordVo>();
	private ArrayList<AwardRecordVo> recordList = new ArrayList<AwardRecordVo>();
	/**
	 * One entry per video, built in setExchangeAwardData; row index is the award level minus one.
	 */
	private ArrayList<ExchangeAwardVo> exchangeList = new ArrayList<ExchangeAwardVo>();//奖励集合
	
	private int totalScore;
	private String uid;
	private int subjectId;
	private int videoCount;//视频总数
	
	private ExchangeAdapter exchangeAdapter;
	private RankingTotalAdapter rankingTotalAdapter;
	
	private String content_01 = "排行榜计算方式：";
	private String content_02 = "科目所有课程作业成绩的总和，分数越高排名越靠前；";
	private String content_03 = "兑换美钻方式：";
	private String content_04 = "10分成绩可兑换1个美钻，即：100分可兑换10美钻，满整数方可兑换美钻；";
	private String content_05 = "排行奖励：";
	private String content_06 = "月度前5名，额外奖励美钻1000美钻、800美钻、600美钻、400美钻、200美钻，自动到账，发送系统消息提示用户，一个科目额外奖励同一个用户只能领取一次。";
	
    /**
     * Message code the exchange adapter posts through handler; arg1 carries the 1-based level that
     * was just claimed.
     */
    public static final int UPDTE_NET_AWARD = 1;
	
	@Override
	public View getContentView()
	{
		// Inflating here and running initView immediately means all data setup, including the
		// network request, happens while the base class builds the content view.
		view = LayoutInflater.from(this).inflate(R.layout.activity_ranking, null);
		initView();
		return view;
	}

	private void initView()
	{
		lv_exchange = (MyListView) view.findViewById(R.id.lv_excharge);
		lv_ranking = (MyListView) view.findViewById(R.id.lv_ranking);
		txt_my_score = (CustomFontTextView) view.findViewById(R.id.txt_my_score);
		txt_ranking = (CustomFontTextView) view.findViewById(R.id.txt_ranking);
		
		initListener();
		initData();
	}

	@Override
	public void onClickRightButton()
	{
		
	}

	@Override
	public void onClickLeftButton()
	{
		finish();
	}

	private void initData() {
		// Clearing first keeps the leaderboard from doubling if initData runs again on the same
		// instance.
		if (topList != null) {
			topList.clear();
		}
		setTitle("总榜");
		setRightButtonVisibility(View.GONE);
		//接收从上个页面传递的值
		Intent intent = getIntent();
		@SuppressWarnings("unchecked")
		ArrayList<TopRecordVo>topRecordList = (ArrayList<TopRecordVo>) intent.getSerializableExtra(OBJECTRANKINGVO);
		// The previous page must put the list under OBJECTRANKINGVO, since addAll is called on it
		// directly.
		this.topList.addAll(topRecordList);
		
		this.totalScore = intent.getIntExtra("myScore", 0);
		this.subjectId = intent.getIntExtra("SubjectId", 0);
		this.uid = intent.getStringExtra("uid");
		this.videoCount = intent.getIntExtra("videoCount", 0);
		// Rules and score are filled before the adapter is attached. Exchange rows wait for the
		// award reply started by getNetAwardRecord.
		initRankingData();
		initMyTotalScore();
		getNetAwardRecord();
		setData();
	}
	
	private void initListener() {
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	
	private void initMyTotalScore() {
		// For example, a score of 250 displays as "你当前：250分".
		txt_my_score.setText("你当前：" + totalScore + "分");
	}

	private void initRankingData() {
		//排行榜计算方式：
		SpannableString spannable_01 = new SpannableString(content_01);
		spannable_01.setSpan(new ForegroundColorSpan(Color.parseColor("#1e2a34")), 0, spannable_01.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		//科目所有课程作业成绩的总和，分数越高排名越靠前；
		SpannableString spannable_02 = new SpannableString(content_02);
		spannable_02.setSpan(new ForegroundColorSpan(Color.parseColor("#787878")), 0, spannable_02.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		//换美钻方式：
		SpannableString spannable_03 = new SpannableString(content_03);
		spannable_03.setSpan(new ForegroundColorSpan(Color.parseColor("#1e2a34")), 0, spannable_03.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		//10分成绩可兑换1个美钻，即：100分可兑换10美钻，满整数方可兑换美钻；
		SpannableString spannable_04 = new SpannableString(content_04);
		spannable_04.setSpan(new ForegroundColorSpan(Color.parseColor("#787878")), 0, spannable_04.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		//排行奖励
		SpannableString spannable_05 = new SpannableString(content_05);
		spannable_05.setSpan(new ForegroundColorSpan(Color.parseColor("#1e2a34")), 0, spannable_05.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		//一个科目额外奖励同一个用户只能领取一次。
		SpannableString spannable_06 = new SpannableString(content_06);
		spannable_06.setSpan(new ForegroundColorSpan(Color.parseColor("#787878")), 0, spannable_06.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// Heading and body spans alternate in two colors. The "\n\r\n\r" separators put blank
		// space between the three rule sections.
		txt_ranking.append(spannable_01);
		txt_ranking.append(spannable_02);
		txt_ranking.append("\n\r\n\r");
		txt_ranking.append(spannable_03);
		txt_ranking.append(spannable_04);
		txt_ranking.append("\n\r\n\r");
		txt_ranking.append(spannable_05);
		txt_ranking.append(spannable_06);
	}

	private void setData() {
		setRankingData();
	}

	private void setRankingData() {
		rankingTotalAdapter = new RankingTotalAdapter(this, topList);
		lv_ranking.setAdapter(rankingTotalAdapter);
	}
	
	private void setExchangeAwardData() {
		// Creates one empty row per video. videoCount 0 leaves the exchange list empty.
		for (int i = 0; i < videoCount; i++) {
			ExchangeAwardVo vo = new ExchangeAwardVo();
			exchangeList.add(vo);
		}
		exchangeAdapter = new ExchangeAdapter(this, exchangeList);
		// Awarded flags must be set after the rows exist and before the list is attached, so
		// claimed levels render as claimed from the start.
		setAwardReocrd();
		exchangeAdapter.uid = uid;
		exchangeAdapter.subjectId = subjectId;
		exchangeAdapter.totalScore = totalScore;
		// The adapter reports a completed exchange back through this handler with UPDTE_NET_AWARD.
		exchangeAdapter.handler = handler;
		lv_exchange.setAdapter(exchangeAdapter);
	}
	
	private void getNetAwardRecord() {
        // The query is percent-encoded. With uid "u1" and subjectId 7 it is
        // "Uid%3Au1%2CSubjectid%3A7", which decodes to "Uid:u1,Subjectid:7". The reply is routed
        // to the method named by the string, so that string must match netAwardRecordCallback.
        ConnectionManager.getInstance().send("v1", 
                "classes/subject", 
                "award?query=" + 
                "Uid%3A" + uid + "%2CSubjectid%3A" + subjectId,
                new JSONObject(), 
                "GET", 
                "netAwardRecordCallback", 
                this);
	}
	
	public void netAwardRecordCallback(Object data) {
		try {
			String jsonStr = ((JSONObject) data).getString("body");
			JSONObject ob = new JSONObject(jsonStr);
			// The server signals no claimed awards with the literal string "null" in Record. In
			// that case the rows are built with nothing marked.
			if (ob.getString("Record").equals("null")) {//判断奖励美帖没有领取过
				setExchangeAwardData();//设置奖励信息
				return;
			}
			// Records are rebuilt from scratch on each reply. If parsing throws, the rows are
			// still built below from whatever was collected.
			recordList.clear();
			JSONArray array = new JSONArray(ob.getString("Record"));
			int lg = array.length();
			for (int i = 0; i < lg; i++)
			{
				AwardRecordVo vo = GsonUtil.json2Bean(array.get(i).toString(), AwardRecordVo.class);
				recordList.add(vo);
			}
		} catch (JSONException e) { 
			e.printStackTrace();
		}
		
		setExchangeAwardData();//设置奖励信息
	}
	
	private void setAwardReocrd() {
		if (recordList.size() == 0) {//判断奖励美帖没有领取过
			return;
		}
		int lg = recordList.size();
		// A record marks the exchange row of its Level (level 1 is row 0).
		for (int i = 0; i < lg; i++) {
			AwardRecordVo vo = recordList.get(i);
			if (vo.Level > 0) {
				// For example, Level 3 sets award on exchangeList index 2. Levels of 0 or below
				// are ignored.
				exchangeList.get(vo.Level - 1).award = true;
			}
		}
	}
	
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch (msg.what) {
                case UPDTE_NET_AWARD:
                    // Uses the same level-to-index rule as setAwardReocrd. An arg1 of 2 marks row
                    // index 1.
                    ExchangeAwardVo vo = exchangeList.get(msg.arg1 - 1);
                    if (vo != null) {
                        vo.award = true;
                    }
                    exchangeAdapter.setData(exchangeList);
                    // Re-setting the adapter redraws the list so the newly awarded row shows its
                    // new state.
                    lv_exchange.setAdapter(exchangeAdapter);
                    break;
            }
            
        }
    };
}

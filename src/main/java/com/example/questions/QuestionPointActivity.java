/*
 * Lets a teacher grade a question with a score and a tag, then sends the grade to the server. The
 * question type and id arrive in the "data" bundle, and the type decides which tags DataManager
 * offers in the grid. OK sends the score, the question id and the first selected tag id to
 * questions/grade. A success code closes the screen through the handler, and any other code leaves
 * it open.
 */
package com.example.questions;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.question.QuestTagVo;
import com.example.questions.adpaters.QuestTagAdapater;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.TipsUtils;
import com.example.constant.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionPointActivity extends BaseTitleBarActivity implements View.OnClickListener{

	private RelativeLayout layoutBg;
	
	private CustomFontTextView btn_ok,btn_cancel;
	private QuestTagAdapater tagAdapater;
	private CustomFontTextView txt_tagTitle;
	private ImageView img_noTagBg;
	private NumberPicker numPicker;
	private GridView gridView;
	private List<QuestTagVo> _list;
	/**
	 * Blocks a second grade request until sendPointReturn clears it.
	 */
	private boolean pointing;//是否正在点评交互
	
	//传递参数
	public static final String QUEST_TYPE="questtype";
	public static final String QUEST_ID="questid";
	private int questType;
	private int score;
	private int qid;
	/**
	 * Id of the first selected tag, or 0 when none was chosen.
	 */
	private int cannelId;
	
	//handler
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				back();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setTitle(getString(R.string.title_activity_point));
		
		Bundle extras=getIntent().getBundleExtra("data");
		if(extras!=null){
			questType=extras.getInt(QUEST_TYPE);
			// A zero type, which getInt also returns when the key is missing, becomes 1; without a
			// bundle the type stays 0.
			questType=questType==0?1:questType;//未指定类型时默认为1
			
			qid=extras.getInt(QUEST_ID);
		}
		
		// initTag fills the grid found by initView, so it relies on getContentView having already
		// run.
		initTag();
	}

	@Override
	public void onClickLeftButton() {
		back();
	}

	@Override
	public void onClickRightButton() {}

	@Override
	public View getContentView() {
		View view=View.inflate(getBaseContext(), R.layout.layout_quest_teacherpoints, null);
		
		initView(view);
		return view;
	}
	
	/**
	 * 初始化页面控件
	 * @param view
	 */
	private void initView(View view){
		
		layoutBg=(RelativeLayout)view.findViewById(R.id.layout_bg);
		btn_ok=(CustomFontTextView)view.findViewById(R.id.btn_ok);
		btn_cancel=(CustomFontTextView)view.findViewById(R.id.btn_cancel);
		numPicker=(NumberPicker)view.findViewById(R.id.numpicker_score);
		gridView=(GridView)view.findViewById(R.id.grid_tag);
		txt_tagTitle=(CustomFontTextView)view.findViewById(R.id.txt_tagTitle);
		img_noTagBg=(ImageView)view.findViewById(R.id.img_notag);
		
		// Scores range from 50 to 99.
		numPicker.setMinValue(50);
		numPicker.setMaxValue(99);
		
		txt_tagTitle.setVisibility(View.VISIBLE);
		img_noTagBg.setVisibility(View.GONE);
		
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		
		// score changes only through the listener, so it is set here to match the picker's
		// starting value of 99.
		score=99;
		numPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,int newVal) {
				score=newVal;
			}
		});
		
		// With the picker's text field unfocusable, the score is chosen by scrolling rather than
		// by typing.
		for (int i = 0; i < numPicker.getChildCount(); i++) {
			if (numPicker.getChildAt(i) instanceof EditText) {
				((EditText) numPicker.getChildAt(i)).setFocusable(false);
			}
		}
		numPicker.setValue(99);
	}
	
	/**
	 * 初始化标签数据
	 */
	private void initTag(){
		try{
			_list=DataManager.getInstance().getTagByType(questType);
			if(_list!=null){
				int lg=_list.size();
				if(lg>0){
					// Clears any selection already set on these tag objects, so the grid opens
					// with none chosen.
					for(int i=0;i<lg;i++){//重置状态
						_list.get(i).selected=false;
					}
					
					if(tagAdapater==null){
						tagAdapater=new QuestTagAdapater(getBaseContext(), _list);
					}else{
						tagAdapater.refreshList(_list);
					}
					gridView.setAdapter(tagAdapater);
					
					txt_tagTitle.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.VISIBLE);
					img_noTagBg.setVisibility(View.GONE);
				}else{
					txt_tagTitle.setVisibility(View.GONE);
					gridView.setVisibility(View.GONE);
					img_noTagBg.setVisibility(View.VISIBLE);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private List<Integer> getSelectedTags(){
		List<Integer> tags=new ArrayList<Integer>();
		if(_list!=null){
			int lg=_list.size();
			// Ids come back in list order, and that order decides which tag sendTeacherGive sends.
			for(int i=0;i<lg;i++){
				if(_list.get(i).selected){
					tags.add(_list.get(i).id);
				}
			}
		}
		return tags;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()){
		case R.id.btn_ok:
			if(!pointing){//防止重复点击
				pointing=true;
				List<Integer> arr=getSelectedTags();
				sendTeacherGive(arr);
			}else{
				TipsUtils.getInstance().showTips(getString(R.string.tips_pointing));
			}
			break;
			
		case R.id.btn_cancel:
			back();
			break;
		}
	}
	
	private void sendTeacherGive(List<Integer> arr){
		// With no tag selected, cannelId is 0, whatever an earlier send chose.
		if(arr.size()>0){
			cannelId=arr.get(0); //只取第一个选中的标签
		}else{
			cannelId=0;
		}
		
		// With tags 4 and 7 selected, the body is Points = score, Questionid = qid, Channelid = 4.
		JSONObject param=new JSONObject();
		try {
			param.put("Points", score);
			param.put("Questionid", qid);
			param.put("Channelid", cannelId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The login token goes in the query string. The reply is handed to the method named by the
		// string, so renaming sendPointReturn means changing the string too.
		ConnectionManager.getInstance().send("v1", "questions/grade", "?token="+Global.token, param, "POST", "sendPointReturn",this);
	}
	
	public void sendPointReturn(Object response){
		// Cleared before the code is checked, so the teacher can retry after a failed grade.
		pointing=false;
		JSONObject object=(JSONObject)response;
		try {
			if(object.getInt("code")==Constant.MSG_CODE_SUCCESS){
				// back() runs from the handler's message rather than directly inside this
				// callback.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

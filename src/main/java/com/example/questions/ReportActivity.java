/*
 * Lets the user report a question by choosing one of three fixed reasons and submitting it.
 * Tapping a reason highlights that label and stores its text in content_report. Submit sends the
 * user id, that text and the question id from the intent to system/report. A success code shows a
 * confirmation and closes the screen.
 */
package com.example.questions;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.model.DataManager;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.TipsUtils;
import com.example.constant.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends BaseActivity implements View.OnClickListener{

	private ImageView img_back;
	private CustomFontTextView txt_submit,txt_report1,txt_report2,txt_report3;
	
	/**
	 * Text of the chosen reason; an empty string means none is chosen, which blocks submitting.
	 */
	private String content_report="";
	
	public static final String QUEST_ID="questid";
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// The confirmation is shown before the screen closes.
				TipsUtils.getInstance().showTips(getString(R.string.tips_report));
				back();
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view=View.inflate(getBaseContext(), R.layout.activity_report_content, null);
		
		setContentView(view);
		
		initView(view);
	}
	
	private void initView(View view){
		img_back=(ImageView)view.findViewById(R.id.img_back);
		txt_submit=(CustomFontTextView)view.findViewById(R.id.txt_submit);
		txt_report1=(CustomFontTextView)view.findViewById(R.id.txt_report1);
		txt_report2=(CustomFontTextView)view.findViewById(R.id.txt_report2);
		txt_report3=(CustomFontTextView)view.findViewById(R.id.txt_report3);
		
		img_back.setOnClickListener(this);
		txt_submit.setOnClickListener(this);
		txt_report1.setOnClickListener(this);
		txt_report2.setOnClickListener(this);
		txt_report3.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.img_back:
			back();
			break;
			
		case R.id.txt_submit:
			// An empty reason only shows a tip, and nothing is sent.
			if(TextUtils.isEmpty(content_report)||content_report.length()==0){
				TipsUtils.getInstance().showTips(getString(R.string.tips_noreport));
			}else{
				sendReport();
			}
			break;
			
		case R.id.txt_report1:
			// resetReport first returns all three labels to dark text on white, so only the tapped
			// one stays inverted.
			resetReport();
			txt_report1.setBackgroundColor(Color.parseColor("#1e2a34"));
			txt_report1.setTextColor(Color.parseColor("#ffffff"));
			content_report=getString(R.string.report_item_1);
			break;
		
		case R.id.txt_report2:
			resetReport();
			txt_report2.setBackgroundColor(Color.parseColor("#1e2a34"));
			txt_report2.setTextColor(Color.parseColor("#ffffff"));
			content_report=getString(R.string.report_item_2);
			break;
			
		case R.id.txt_report3:
			resetReport();
			txt_report3.setBackgroundColor(Color.parseColor("#1e2a34"));
			txt_report3.setTextColor(Color.parseColor("#ffffff"));
			content_report=getString(R.string.report_item_3);
			break;
		}
	}
	
	private void sendReport(){
		JSONObject param=new JSONObject();
		try {
			param.put("Uid", DataManager.getInstance().userInfoVo.Uid);
			param.put("Content", content_report);
			// A missing question id is sent as 0.
			param.put("Questionid", getIntent().getIntExtra(QUEST_ID, 0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The reply is handed to the method named by the string, so renaming sendReportReturn
		// means changing the string too.
		ConnectionManager.getInstance().send("v1", "system/report", "", param, "POST", "sendReportReturn",this);
		
	}
	
	public void sendReportReturn(Object response){
		// Cleared whatever the code, so a second submit shows the no-reason tip until a reason is
		// tapped again, even though its label stays highlighted.
		content_report="";
		JSONObject object=(JSONObject)response;
		try {
			if(object.getInt("code")==Constant.MSG_CODE_SUCCESS){
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void resetReport(){
		txt_report1.setBackgroundColor(Color.parseColor("#ffffff"));
		txt_report1.setTextColor(Color.parseColor("#1e2a34"));
		
		txt_report2.setBackgroundColor(Color.parseColor("#ffffff"));
		txt_report2.setTextColor(Color.parseColor("#1e2a34"));
		
		txt_report3.setBackgroundColor(Color.parseColor("#ffffff"));
		txt_report3.setTextColor(Color.parseColor("#1e2a34"));
	}
}

/*
 * Lets the user write a question, pick its type and attach up to two pictures, then posts it.
 * Submitting starts one asynchronous upload per attached picture. Each upload result comes back
 * through upLoadResponse and is posted to submitHandler. Once every slot either has a file name or
 * is known to be empty, sendQuestion posts the question. isSubmitting holds from submit until the
 * post returns or an upload fails, which blocks a second submit and new photo choices.
 */
package com.example.questions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.BasePhotoActivity;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.interfaces.IupLoadResult;
import com.example.interfaces.MyLocationListener;
import com.example.model.DataManager;
import com.example.model.question.QuestTypeVo;
import com.example.questions.adpaters.SubmitQuestTypeAdpater;
import com.example.services.https.ConnectionManager;
import com.example.services.https.MyOss;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;
import com.example.utils.TipsUtils;
import com.example.utils.WordTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问：文字、问题类型、最多两张图片（作品图和原图）。图片先上传，再提交问题；
 * 新问题经推送（Type 1）出现在列表中。
 */
public class SubmitQuestionActivity extends BasePhotoActivity implements View.OnClickListener, IupLoadResult {

	private static final int MSG_UPLOADED = 1;	//一张图片上传完成，obj为文件名，arg1为图片序号
	/**
	 * An upload failed; submitting stops, so the user can try again.
	 */
	private static final int MSG_UPLOADFAIL = 2;

	private ImageView img_back;
	private CustomFontTextView txt_submit;
	private EditText txt_content;
	private GridView grid_type;
	private ImageView[] imgPhotos = new ImageView[Constant.OPUS_MAXUOLOADNUM];
	private CustomFontTextView[] txtDeletes = new CustomFontTextView[Constant.OPUS_MAXUOLOADNUM];

	private SubmitQuestTypeAdpater typeAdapter;
	private Bitmap[] photos = new Bitmap[Constant.OPUS_MAXUOLOADNUM];
	/**
	 * Per slot: null while its upload is pending, empty when the slot has no photo, otherwise the
	 * uploaded file name.
	 */
	private String[] photoNames = new String[Constant.OPUS_MAXUOLOADNUM];
	/**
	 * Slot that the next camera or album result fills.
	 */
	private int curPhotoIndex;
	private boolean isSubmitting;

	private Handler submitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPLOADED:
				photoNames[msg.arg1] = msg.obj.toString();
				// The question goes out only after the last pending slot reports: with two photos,
				// the first result still leaves the other slot null, so nothing is sent yet.
				if (isUploadOver()) {
					sendQuestion();
				}
				break;
			case MSG_UPLOADFAIL:
				isSubmitting = false;
				TipsUtils.getInstance().showTips(getString(R.string.tips_upload_fail));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_question);

		img_back = (ImageView) findViewById(R.id.img_back);
		txt_submit = (CustomFontTextView) findViewById(R.id.txt_submit);
		txt_content = (EditText) findViewById(R.id.txt_content);
		grid_type = (GridView) findViewById(R.id.grid_type);
		imgPhotos[0] = (ImageView) findViewById(R.id.img_photo1);
		imgPhotos[1] = (ImageView) findViewById(R.id.img_photo2);
		txtDeletes[0] = (CustomFontTextView) findViewById(R.id.txt_delete1);
		txtDeletes[1] = (CustomFontTextView) findViewById(R.id.txt_delete2);

		img_back.setOnClickListener(this);
		txt_submit.setOnClickListener(this);
		for (int i = 0; i < imgPhotos.length; i++) {
			imgPhotos[i].setOnClickListener(this);
			txtDeletes[i].setOnClickListener(this);
			txtDeletes[i].setVisibility(View.GONE);
		}

		// Net-class homework (18) and contest works (19) come from their own pages.
		List<QuestTypeVo> types = new ArrayList<QuestTypeVo>();
		List all = DataManager.getInstance().getQuestTypeListAll();
		for (int i = 0; all != null && i < all.size(); i++) {
			QuestTypeVo vo = (QuestTypeVo) all.get(i);
			// The type objects come from DataManager's shared list, so a selection left on them is
			// cleared, including on the types kept out below.
			vo.selected = false;
			if (vo.qtype != 18 && vo.qtype != 19) {
				types.add(vo);
			}
		}
		typeAdapter = new SubmitQuestTypeAdpater(this, types);
		grid_type.setAdapter(typeAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			back();
			break;
		case R.id.txt_submit:
			submit();
			break;
		case R.id.img_photo1:
			choosePhoto(0);
			break;
		case R.id.img_photo2:
			choosePhoto(1);
			break;
		case R.id.txt_delete1:
			setPhoto(0, null);
			break;
		case R.id.txt_delete2:
			setPhoto(1, null);
			break;
		}
	}

	private void choosePhoto(int index) {
		if (isSubmitting) {
			return;
		}
		curPhotoIndex = index;
		new AlertDialog.Builder(this)
				.setItems(new String[] { getString(R.string.submit_photo_camera), getString(R.string.submit_photo_album) },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Item 0 is the camera and the other item the album; the picture
								// arrives in resultPhotos for curPhotoIndex.
								if (which == 0) {
									openCamera(SubmitQuestionActivity.this);
								} else {
									openPhotos(SubmitQuestionActivity.this);
								}
							}
						}).show();
	}

	/**
	 * 相册/拍照回调（BasePhotoActivity）
	 */
	public void resultPhotos(Object obj) {
		setPhoto(curPhotoIndex, (Bitmap) obj);
	}

	private void setPhoto(int index, Bitmap bitmap) {
		// A null bitmap empties the slot and brings back the placeholder.
		photos[index] = bitmap;
		if (bitmap != null) {
			imgPhotos[index].setImageBitmap(bitmap);
			txtDeletes[index].setVisibility(View.VISIBLE);
		} else {
			imgPhotos[index].setImageResource(R.drawable.bg_submit_photo);
			txtDeletes[index].setVisibility(View.GONE);
		}
	}

	private void submit() {
		if (isSubmitting) {
			TipsUtils.getInstance().showTips(getString(R.string.tips_submitting));
			return;
		}
		String content = txt_content.getText().toString();
		// A question needs at least one photo or text that is not blank.
		if (photos[0] == null && photos[1] == null && (TextUtils.isEmpty(content) || WordTool.isNullString(content))) {
			TipsUtils.getInstance().showTips(getString(R.string.tips_submit_null));
			return;
		}
		isSubmitting = true;
		boolean uploading = false;
		for (int i = 0; i < photos.length; i++) {
			// Every slot is reset on each submit, so names from an earlier failed attempt are not
			// reused.
			photoNames[i] = photos[i] == null ? "" : null;
			if (photos[i] != null) {
				uploading = true;
				MyOss myOss = new MyOss();
				// The slot index travels as upKey and comes back as the name in upLoadResponse,
				// which turns it back into the slot number.
				myOss.upKey = String.valueOf(i);
				myOss.uploadResult = this;
				myOss.uploadType = 4;
				myOss.url = Constant.getOssUpLoadImageUrl();
				myOss.asyncUpLoad(BitmapUtil.BitmapToBytes(photos[i]));
			}
		}
		// With no photos nothing will call back, so the question is sent at once.
		if (!uploading) {
			sendQuestion();
		}
	}

	@Override
	public void upLoadResponse(int result, int type, String name, String fileName) {
		Message msg = new Message();
		// Result 0 means success; photoNames and the views are then touched only from
		// submitHandler's handleMessage.
		if (result == 0) {
			msg.what = MSG_UPLOADED;
			msg.arg1 = Integer.valueOf(name);
			msg.obj = fileName;
		} else {
			msg.what = MSG_UPLOADFAIL;
		}
		submitHandler.sendMessage(msg);
	}

	private boolean isUploadOver() {
		for (int i = 0; i < photoNames.length; i++) {
			if (photoNames[i] == null) {
				return false;
			}
		}
		return true;
	}

	private void sendQuestion() {
		JSONObject param = new JSONObject();
		try {
			param.put("Content", txt_content.getText().toString());
			param.put("Type", typeAdapter.curSelectedType);
			// "<work>|<original>", "" when there is no picture
			String picture = TextUtils.isEmpty(photoNames[0]) && TextUtils.isEmpty(photoNames[1]) ? ""
					: photoNames[0] + "|" + photoNames[1];
			// Picture is first|second or empty: only the second photo gives "|name" and only the
			// first gives "name|", which parseQuestion splits back into the two slots.
			param.put("Picture", picture);
			String location = MyLocationListener.lastLocation == null ? null : MyLocationListener.lastLocation.getCity();
			// With no known location an empty city is sent.
			param.put("Location", location == null ? "" : location);
			param.put("Phonemodel", Build.MODEL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ConnectionManager.getInstance().send("v1", "questions", "?token=" + Global.token, param, "POST",
				"sendQuestionReturn", this);
	}

	public void sendQuestionReturn(Object response) {
		// Cleared before the reply is read, so a failed or unreadable reply still allows another
		// submit.
		isSubmitting = false;
		JSONObject object = (JSONObject) response;
		try {
			if (object.getInt("code") == Constant.MSG_CODE_SUCCESS) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_submit_success));
				// The push (Type 1) brings it too; this also works without the socket.
				QuestionController.getInstance().refreshQuestion();
				back();
			} else {
				TipsUtils.getInstance().showTips(getString(R.string.tips_submit_fail));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

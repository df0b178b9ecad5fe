/*
 * Lets the user pick pictures on the device and upload them as works. On create, a background
 * thread queries the media store for JPEG and PNG images, groups them by folder, counts the image
 * files in each folder and keeps the folder with the most. The main-thread handler then shows that
 * folder in the grid and builds the folder popup, and choosing a folder there calls selected(),
 * which makes a new adapter. The OK button uploads each selected image through MyOss. Each
 * response marks its slot in upLoadRes, and once every slot is done the handler hides the loading
 * view and clears the selection.
 */
package com.example.my;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.constant.Global;
import com.example.interfaces.IupLoadResult;
import com.example.my.adapter.MyAdapter;
import com.example.my.page.MyOpusActivity;
import com.example.services.https.MyOss;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;
import com.example.utils.PhoneInfoSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 选择作品图片
 */
public class ImageFileList extends BaseActivity implements OnClickListener,
		ListImageDirPopupWindow.OnImageDirSelected,IupLoadResult {
	/**
	 * what codes for the handler: MSG_LOADFILE is sent when the scan thread ends, and
	 * MSG_UPLOADOVER when every upload slot has a response.
	 */
	private static final byte MSG_LOADFILE = 1; // 文件加载完成
	private static final byte MSG_UPLOADOVER = 2; // 文件上传完成
	
	/**
	 * Shown while the scan runs and dismissed by the handler on MSG_LOADFILE.
	 */
	private ProgressDialog progressDialog;
	/** UI */
	private GridView gridviewPhotos;
	/**
	 * Stays null until the handler builds it after the scan, and it is never built if no folder
	 * held an image file, so the folder button does nothing in those cases.
	 */
	private ListImageDirPopupWindow imgDirPopupWindow;
	private RelativeLayout layoutFileBotton;
	
	private CustomFontTextView txtChooseDir;
	private CustomFontTextView txtOk;
	private CustomFontTextView txtTotalCount; // 总的图片数量
	/**
	 * Shown during upload. Its clicks reach onClick, whose switch has no case for its id, so they
	 * fall to the default branch.
	 */
	private RelativeLayout layoutLoading;
	private ProgressBar progressBar;
	
	/** VAR */
	private int totalCount;
	private HashSet<String> dirPaths = new HashSet<String>(); // 临时的辅助类，用于防止同一个文件夹的多次扫描
	/**
	 * Null until the handler or selected() creates it. Its mSelectedImage holds the paths that
	 * uploadImages() sends.
	 */
	private MyAdapter myAdapter;
	/**
	 * The scan sets this to the folder with the most image files, and selected() replaces it with
	 * the chosen folder.
	 */
	private File imgDir;
	private List<String> imgs;
	/**
	 * Largest per-folder count seen so far in the scan, used to pick imgDir.
	 */
	private int picsSize;
	/**
	 * Filled on the scan thread with one entry for each folder that holds at least one image file,
	 * then passed to the popup.
	 */
	private List<ImageFloder> imageFloders = new ArrayList<ImageFloder>();
	/**
	 * Maps each upload slot index to whether its response has come. resetUpLoad sets keys 0 to n-1
	 * to false, and upLoadResponse sets them to true.
	 */
	private Map<Integer, Boolean> upLoadRes; //上传结果 
	
	// PARAM
	private String uid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_file_list);

		// Views must be found before listeners are set on them and before the handler uses them.
		assignViews();
		initData();
		layoutLoading.setOnClickListener(this);
		txtOk.setOnClickListener(this);
		// Returns at once, and the result comes later as MSG_LOADFILE. Without mounted storage no
		// message is ever sent, so myAdapter stays null.
		getImages();
		initEvent();

	}

	private void initData() {
		// Read before any upload, where it becomes the first segment of the remote path.
		uid = getIntent().getStringExtra("uid");
	}

	private void assignViews() {
		gridviewPhotos = (GridView) findViewById(R.id.gridview_photos);
		layoutFileBotton = (RelativeLayout) findViewById(R.id.layout_fileBotton);
		txtChooseDir = (CustomFontTextView) findViewById(R.id.txt_choose_dir);
		txtOk = (CustomFontTextView) findViewById(R.id.txt_ok);
		txtTotalCount = (CustomFontTextView) findViewById(R.id.txt_total_count);
		layoutLoading = (RelativeLayout) findViewById(R.id.layout_loading);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void initEvent() {
		/**
		 * 打开图片文件夹列表
		 */
		layoutFileBotton.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// No folder with images was found, so there is no list to open.
				if (imgDirPopupWindow == null) {
					return;
				}
				imgDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
				imgDirPopupWindow.showAsDropDown(layoutFileBotton, 0, 0);
				
				// 设置背景颜色变暗
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// Dims the window to 30% opacity while the popup is open. The popup's dismiss
				// listener puts it back to 1.0.
				lp.alpha = .3f;
				getWindow().setAttributes(lp);
			}
		});

	}

	/**
	 * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中 完成图片的扫描，最终获得图片最多的那个文件夹
	 */
	private void getImages() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// 显示进度条
		progressDialog = ProgressDialog.show(this, null, "正在加载...");

		// The scan runs off the main thread. It writes imgDir, imageFloders and totalCount, and
		// the handler reads them only after MSG_LOADFILE.
		new Thread(new Runnable() {
			@Override
			public void run() {

				String firstImage = null;
				// The query keeps rows whose MIME type is image/jpeg or image/png, ordered by date
				// modified with no direction given, so ascending.
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = ImageFileList.this.getContentResolver();

				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" }, 
						MediaStore.Images.Media.DATE_MODIFIED);

				// Each row is one image. Only the first row seen from a folder creates its
				// ImageFloder, and later rows from that folder are skipped through dirPaths.
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));

					// 拿到第一张图片的路径
					if (firstImage == null)
						firstImage = path;
					// 获取该图片的父路径名
					File parentFile = new File(path).getParentFile();
					// A path with no parent folder cannot be grouped, so it is skipped.
					if (parentFile == null)
						continue;
					String dirPath = parentFile.getAbsolutePath();
					ImageFloder imageFloder = null;
					// 利用一个HashSet防止多次扫描同一个文件夹（不加这个判断，图片多起来还是相当恐怖的~~）
					if (dirPaths.contains(dirPath)) {
						continue;
					} else {
						dirPaths.add(dirPath);
						// 初始化imageFloder
						imageFloder = new ImageFloder();
						imageFloder.setDir(dirPath);
						imageFloder.setFirstImagePath(path);
					}
					// The count comes from listing the folder on disk by file suffix, not from the
					// media store rows. For example, a.jpg, b.png and notes.txt count as 2, and
					// the match is case-sensitive, so A.JPG is not counted.
					int picSize = 0;
					try {
						String[] str_arr = parentFile.list(new FilenameFilter() {
							@Override
							public boolean accept(File dir, String filename) {
								if (filename.endsWith(".jpg")
										|| filename.endsWith(".png")
										|| filename.endsWith(".jpeg"))
									return true;
								return false;
							}
						});
						
						// File.list returns null when the path is not a readable directory, and
						// the count then stays 0.
						if(str_arr!=null){
							picSize = str_arr.length;
						}
						
						// An empty folder is left out of imageFloders and totalCount, but dirPaths
						// still holds it, so it is not listed again.
						if(picSize <= 0){
							continue;
						}
					} catch (Error e) {
						continue;
					}
					
					totalCount += picSize;
					imageFloder.setCount(picSize);
					ImageFileList.this.imageFloders.add(imageFloder);

					// The test is strictly greater, so on a tie the folder found first keeps
					// imgDir. For counts 5, 8, 8, the first folder with 8 wins.
					if (picSize > picsSize) {
						picsSize = picSize;
						imgDir = parentFile;
					}
				}
				mCursor.close();

				// 扫描完成，辅助的HashSet也就可以释放内存了
				dirPaths = null;

				// 通知Handler扫描图片完成
				Message msg = new Message();
				msg.what = MSG_LOADFILE;
				// The handler was created with the activity on the main thread, so handleMessage
				// runs there even though this is sent from the scan thread.
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * 选中图片的数量显示
	 */
	private void showImagesNum() {
		// Hides the count when nothing is selected. Otherwise it shows, for example, "3张" for
		// three selections.
		if (myAdapter.mSelectedImage.size() == 0) {
			txtTotalCount.setVisibility(View.INVISIBLE);
		} else {
			txtTotalCount.setVisibility(View.VISIBLE);
			txtTotalCount.setText(myAdapter.mSelectedImage.size() + "张");
		}

	}

	/**
	 * 初始化展示文件夹的popupWindw
	 */
	private void initListDirPopupWindow() {
		// The popup is full width and 70% of stage_h high. A stage_h of 1920 gives 1344.
		imgDirPopupWindow = new ListImageDirPopupWindow(
				LayoutParams.MATCH_PARENT, (int) (PhoneInfoSystem.getInstance().stage_h * 0.7), 
				imageFloders, LayoutInflater.from(this).inflate(
						R.layout.list_dir, null));

		imgDirPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});

		// The activity receives the popup's folder choice through selected().
		imgDirPopupWindow.setOnImageDirSelected(this);
	}

	@Override
	public void selected(ImageFloder floder) {
		// Makes a new adapter for the chosen folder in place of the old one.
		imgDir = new File(floder.getDir());
		// Only image files are listed, as after the first scan.
		imgs = Arrays.asList(imgDir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (filename.endsWith(".jpg")
						|| filename.endsWith(".png")
						|| filename.endsWith(".jpeg"))
					return true;
				return false;
			}
		}));
		// File.list gives bare file names, so the adapter also gets the folder's absolute path.
		myAdapter = new MyAdapter(this,imgs, R.layout.grid_item, imgDir.getAbsolutePath());
		gridviewPhotos.setAdapter(myAdapter);
		myAdapter.txt_num = txtTotalCount;
		txtChooseDir.setText(floder.getName());
		showImagesNum();
		// 隐藏popupWindow
		imgDirPopupWindow.dismiss();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_fileBotton:
			//打开图片文件夹列表
			openImageDir();
			break;
		// OK starts the upload of the current selection.
		case R.id.txt_ok:
			//确定，上传图片
			uploadImages();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 打开图片文件夹
	 */
	private void openImageDir(){
	
	}
	
	/**
	 * 提交上传图片
	 */
	private void uploadImages(){
		// Without a folder of images there is no adapter, and so nothing selected.
		int num = myAdapter == null ? 0 : myAdapter.mSelectedImage.size();
		// An empty selection only shows a toast, and no slots or uploads are made.
		if(num==0){
			Toast.makeText(this, "请选择需要上传的作品", Toast.LENGTH_SHORT).show();
		}else{
			// All slots must exist before any upload starts. Otherwise an early response could
			// find only the slots made so far, all done, and end the round too soon.
			resetUpLoad(num);
			layoutLoading.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			// Collects the file names uploaded in this round, so it is emptied first.
			Global.opusList.clear();
			for(int i=0;i<num;i++){
				String pathUrl=myAdapter.mSelectedImage.get(i);
				MyOss oss=new MyOss();
				// Slot i carries upKey "i", and upLoadResponse parses it back to the map key.
				oss.upKey=String.valueOf(i);
				oss.uploadResult=this;
				oss.uploadType=4;
				// Remote folder under the uid. A uid of "42" gives "42/picture/opuspic/".
				oss.url=uid+"/picture/opuspic/";
				try {
					// Opened only to find a missing or unreadable file before it is decoded.
					new FileInputStream(pathUrl).close();
					// Decoded with the stage width and height passed in, scaled again, then turned
					// into bytes for the async upload.
					Bitmap bp=BitmapUtil.getBpByFile(pathUrl, PhoneInfoSystem.getInstance().stage_w, 
							PhoneInfoSystem.getInstance().stage_h);
					bp=BitmapUtilities.getScaleBitmap(bp);
					byte[] bt=ByteUtil.getInstance().BitmapToBytes(bp);
					oss.asyncUpLoad(bt);
					// The bytes, not the bitmap, go to the upload, so the bitmap is recycled right
					// after the call.
					bp.recycle();
				} catch (IOException e) {
					e.printStackTrace();
					// Its slot is done, as a failed upload, so the upload can still finish.
					upLoadResponse(-1, oss.uploadType, oss.upKey, null);
				}
			}
			
		}
	}
	
	/**
	 * 重置上传结果
	 */
	private void resetUpLoad(int num){
		// Created on first upload and reused afterwards.
		if(upLoadRes==null){
			upLoadRes=new HashMap<Integer, Boolean>();
		}else{
			upLoadRes.clear();
		}
		for(int i=0;i<num;i++){
			// For num 3 this gives {0:false, 1:false, 2:false}.
			upLoadRes.put(i, false);
		}
	}
	
	/**
	 * 文件上传返回：oss图片作品提交返回
	 */
	@Override
	public synchronized void upLoadResponse(int result, int type, String name, String fileName) {
		// name is the upKey set in uploadImages(), turned back into the slot index.
		int key=Integer.valueOf(name);
		// Any response marks its slot done, but only a successful upload (result 0) becomes a work.
		// Responses come on the upload threads, hence synchronized.
		upLoadRes.put(key, true);
		if (result == 0) {
			Global.opusList.add(fileName);
		}
		boolean uploadOver=this.checkUpLoadOver();
		if(uploadOver){
			// Sent from the thread that delivered the last response, so the UI work happens in the
			// handler on the main thread.
			Message msg=new Message();
			msg.what=MSG_UPLOADOVER;
			this.handler.sendMessage(msg);
		}
	}
	
	/**
	 * 检查上传结果
	 */
	private boolean checkUpLoadOver(){
		// Every key from 0 to size-1 must be true. With 3 slots where only 0 and 2 are done, slot
		// 1 makes this return false.
		int num=upLoadRes.size();
		for(int i=0;i<num;i++){
			if(!upLoadRes.get(i)){
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 *主线程handle 
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOADFILE:
				progressDialog.dismiss();
				// imgDir is null when no folder held an image file. Then only a toast shows, with
				// no adapter and no popup.
				if (imgDir == null) {
					Toast.makeText(ImageFileList.this, "没有找到图片", Toast.LENGTH_SHORT).show();
					return;
				}
				// Lists only the image files in the folder, as selected() does.
				imgs = Arrays.asList(imgDir.list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						return filename.endsWith(".jpg") || filename.endsWith(".png")
								|| filename.endsWith(".jpeg");
					}
				}));
				// The grid is built the same way as in selected(), for the folder the scan picked.
				myAdapter = new MyAdapter(ImageFileList.this, imgs, R.layout.grid_item, imgDir.getAbsolutePath());
				gridviewPhotos.setAdapter(myAdapter);
				myAdapter.txt_num = txtTotalCount;
				showImagesNum();
				// Built only here, once imageFloders is complete.
				initListDirPopupWindow();
				break;
			case MSG_UPLOADOVER:
				// Reached once every slot has a response, whether the uploads succeeded or failed.
				// Global.opusList then holds only the successful names.
				MyOpusActivity.isUpdate=true;
				layoutLoading.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				// Clears the selection and redraws the grid, so the next OK press starts empty.
				myAdapter.mSelectedImage.clear();
				myAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
}

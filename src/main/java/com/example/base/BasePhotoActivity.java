/*
 * Lets subclasses get a user image from the camera or the gallery, crop it with the system crop
 * activity, and receive it as a scaled Bitmap. A caller passes an object with a public
 * resultPhotos(Object) method; its Method and the object are kept in Global statics along with
 * openPhotoType. Each request posts a message to photoHandler, which starts the camera or gallery
 * once PhoneInfoSystem reports permission; after a grant, onRequestPermissionsResult starts them
 * instead. onActivityResult passes a capture or pick to CutBp, then decodes the cropped temp file
 * and delivers it.
 */
package com.example.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.example.constant.Global;
import com.example.utils.BitmapUtil;
import com.example.utils.PhoneInfoSystem;
import com.example.constant.Constant;

import java.io.File;

public class BasePhotoActivity extends BaseActivity
{
	private Bitmap photoBp;
	private Uri imgUri;
	private File photoFile;
	/**
	 * Blocks a second openCamera or openPhotos while one is open. It is cleared by any activity
	 * result, by a denied permission, or when resultPhotos is not found.
	 */
	private boolean isopen;
	private final int msgType_openCamera = 5,msgType_openPhotos = 6,msgType_pushHead = 7,msgType_pushBackground=8;
	private int curOpenPhotosType=1;// 1普通照片；2头像；3背景图
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	protected void openCamera(Object resultObjcet)
	{
		if (!isopen)
		{
			isopen = true;
			try
			{
				// getMethod finds only a public resultPhotos that takes an Object. Any other shape
				// throws here, and the request is dropped.
				Global.callBackPhoto = resultObjcet.getClass().getMethod("resultPhotos", Object.class);
				Global.callBackObject  = resultObjcet;
				Global.openPhotoType = 1;
				curOpenPhotosType=1;
				Message msg = new Message();
				msg.what = msgType_openCamera;
				photoHandler.sendMessage(msg);
			} catch (NoSuchMethodException e)
			{
				isopen = false;
			}
		}
	}
	protected void openPhotos(Object resultObjcet)
	{
		if (!isopen)
		{
			isopen = true;
			try
			{
				Global.callBackPhoto = resultObjcet.getClass().getMethod("resultPhotos", Object.class);
				Global.callBackObject  = resultObjcet;
				Global.openPhotoType = 1;
				curOpenPhotosType=1;
				Message msg = new Message();
				msg.what = msgType_openPhotos;
				photoHandler.sendMessage(msg);
			} catch (NoSuchMethodException e)
			{
				isopen = false;
			}
		}
	}
	
	protected void openPushHead(Object resultObjcet)
	{
		// Unlike openCamera and openPhotos, this ignores isopen. If resultPhotos is missing, the
		// message is still sent and the previously stored callback stays.
		Global.openPhotoType=2;
		try 
		{
			Global.callBackPhoto = resultObjcet.getClass().getMethod("resultPhotos", Object.class);
			Global.callBackObject  = resultObjcet;
			curOpenPhotosType=2;
		} catch (NoSuchMethodException e){}
		Message msg = new Message();
		msg.what = msgType_pushHead;
		photoHandler.sendMessage(msg);
	}
	protected void openPushBackground(Object resultObjcet)
	{
		Global.openPhotoType=3;
		try 
		{
			Global.callBackPhoto = resultObjcet.getClass().getMethod("resultPhotos", Object.class);
			Global.callBackObject  = resultObjcet;
			curOpenPhotosType=3;
		} catch (NoSuchMethodException e){}
		Message msg = new Message();
		msg.what = msgType_pushBackground;
		photoHandler.sendMessage(msg);
	}
	protected void openPhotoComment()
	{
		// No callback is stored here; type 4 sends the cropped bitmap to
		// Global.mainActivityInputView instead.
		Global.openPhotoType=4;
		Message msg = new Message();
		msg.what = msgType_openPhotos;
		photoHandler.sendMessage(msg);
	}
	
	private Handler photoHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case msgType_openCamera:
				openCameraView();
				break;
			// Head and background requests also open the gallery. They differ only in
			// curOpenPhotosType, which sets the crop shape.
			case msgType_openPhotos:
			case msgType_pushHead:
			case msgType_pushBackground:
				openPhotosView();
				break;
			}}
	};
	
	private void openCameraView()
	{
		// If checkPermission returns false, nothing starts here; onRequestPermissionsResult starts
		// the same intent for PRIMISSION_CODE_CAMERA.
		if(PhoneInfoSystem.getInstance().checkPermission(this, 1))
		{
			if (getBaseContext().getPackageManager().hasSystemFeature("android.hardware.camera"))
			{
				// 启动拍照,拍照的结果存入到photofile中去
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (Environment.getExternalStorageState().equals("mounted"))
				{
					// getTmpFile makes its folder first, so the camera can save there; PHOTO_REQUEST_CAMERA reads it back.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTmpFile()));
				}
				startActivityForResult(intent, Constant.PHOTO_REQUEST_CAMERA);
			}
		}
	}

	private void openPhotosView()
	{
		if(PhoneInfoSystem.getInstance().checkPermission(this, 2))
		{
			// 启动系统图片应用程序，从中选择一幅图片
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, Constant.PHOTO_REQUEST_GALLERY);
		}
	}
	
	
	public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult)
	{
		// An empty grantResult passes the check below and still opens the camera or the gallery.
		super.onRequestPermissionsResult(requestCode, permission, grantResult);
		// Nothing is opened unless every permission asked for was granted.
		for (int result : grantResult)
		{
			if (result != PackageManager.PERMISSION_GRANTED)
			{
				// Nothing opens, so no result comes to reset the open flag.
				isopen = false;
				return;
			}
		}
		if(requestCode==PhoneInfoSystem.PRIMISSION_CODE_CAMERA)
		{
			// 启动拍照,拍照的结果存入到photofile中去
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (Environment.getExternalStorageState().equals("mounted"))
			{
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTmpFile()));
			}
			startActivityForResult(intent, Constant.PHOTO_REQUEST_CAMERA);
		}
		else if(requestCode==PhoneInfoSystem.PRIMISSION_CODE_PHOTO)
		{
			// 启动系统图片应用程序，从中选择一幅图片
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, Constant.PHOTO_REQUEST_GALLERY);
		}
	}
	

	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Cleared first, so even a cancelled or failed result lets the next openCamera or
		// openPhotos go ahead.
		isopen = false;
		switch (requestCode)
		{
		case Constant.PHOTO_REQUEST_CAMERA:
			// 表示是否拍照; a cancelled capture leaves no photo to crop
			if (resultCode == RESULT_OK && Environment.getExternalStorageState().equals("mounted"))
			{
				// 打开作为临时缓冲用的图片文件"/rrms/photo.jpg"
				photoFile = new File(Environment.getExternalStorageDirectory(), "/rrms/photo.jpg");
					// photoFile is the same "/rrms/photo.jpg" path that getTmpFile returns, so the
					// crop reads the capture from there.
					CutBp(curOpenPhotosType, Uri.fromFile(photoFile));
			}
			break;
		case Constant.PHOTO_REQUEST_GALLERY:
			// 表示是否从照片获取
			try
			{
				// When nothing was picked, Global.BPTYPE is set to -1, which is also done when the
				// crop fails.
				if (intent != null)
				{
					Uri uri = intent.getData();
					CutBp(curOpenPhotosType, uri);
				}
				else
				{
					Global.BPTYPE = -1;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		case Constant.PHOTO_REQUEST_CUT:
			try
			{
				File file = new File(imgUri.getPath());

				// Decoding is bounded by the stage size held by PhoneInfoSystem, then scaled again
				// by getScaleBitmap.
				Bitmap bp = BitmapUtil.getBpByFile(file.getAbsolutePath(), PhoneInfoSystem.getInstance().stage_w, PhoneInfoSystem.getInstance().stage_h);
				if (bp == null || resultCode == Activity.RESULT_CANCELED)
				{
					Global.BPTYPE = -1;
					// This return also skips the super.onActivityResult call at the end.
					return;
				}
				
				photoBp = BitmapUtil.getScaleBitmap(bp);
				// The temp file is deleted only after a successful decode.
				file.delete();
				if (Global.openPhotoType ==4)
				{
					if (Global.mainActivityInputView!= null)
					{
						Global.mainActivityInputView.resultPhotos(photoBp);
					}
				}
				else 
				{
					// Reflection calls resultPhotos on the stored object; any exception it throws
					// is caught and printed below.
					Global.callBackPhoto.invoke(Global.callBackObject, photoBp);
				}
					
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);

	}

	/**
	 * Type 2 crops a 1:1 square output at 300 by 300. Type 3 keeps a 720:500 ratio with a 720 by
	 * 500 output. Any other type leaves the ratio free with no fixed size.
	 */
	private void CutBp(int type, Uri uri)
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		if (type == 2)
		{
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX,outputY 是剪裁图片的宽高
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
		}
		else if (type == 3)
		{
			intent.putExtra("aspectX", 720);
			intent.putExtra("aspectY", 500);
			intent.putExtra("outputX", 720);
			intent.putExtra("outputY", 500);
		}
		intent.putExtra("scale", true);
		// imgUri is kept in a field because PHOTO_REQUEST_CUT needs it to find the cropped file.
		imgUri = Uri.fromFile(getTmpFile());
		intent.putExtra("output", imgUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		// The crop is written to imgUri rather than returned in the intent; PHOTO_REQUEST_CUT reads that
		// file.
		intent.putExtra("return-data", false);
		startActivityForResult(intent, Constant.PHOTO_REQUEST_CUT);
	}

	private File getTmpFile()
	{
		// Every temp image uses this one path, so a capture and its crop share a single file.
		String path = Environment.getExternalStorageDirectory() + "/rrms/";
		File imgFile = null;
		makeRootDirectory(path);
		try
		{
			imgFile = new File(path + "photo.jpg");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return imgFile;
	}

	private void makeRootDirectory(String filePath)
	{
		try
		{
			File file = new File(filePath);
			if (!file.exists())
			{
				// mkdir creates only the last folder, "rrms", under external storage.
				file.mkdir();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
}

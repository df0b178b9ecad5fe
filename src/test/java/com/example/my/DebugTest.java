package com.example.my;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.example.AppTestBase;
import com.example.artapp.R;
import com.example.constant.Global;
import com.example.my.page.MySignActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebugTest extends AppTestBase {
	@Test
	public void pick() throws Exception {
		login("13800000001", "abc123");
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
				new FileOutputStream(picture));
		System.err.println("DBG file " + picture + " " + picture.exists() + " " + picture.length());
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
			int i = -1;
			@Override public boolean moveToNext() { System.err.println("DBG moveToNext"); return ++i < 1; }
			@Override public int getColumnIndex(String column) { return 0; }
			@Override public String getString(int column) { return picture.getPath(); }
			@Override public void close() { }
		});
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		System.err.println("DBG state " + Environment.getExternalStorageState());
		ImageFileList pick = Robolectric.buildActivity(ImageFileList.class, new android.content.Intent().putExtra("uid", "1")).setup().get();
		GridView photos = (GridView) pick.findViewById(R.id.gridview_photos);
		for (int i = 0; i < 50 && photos.getAdapter() == null; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
		System.err.println("DBG adapter " + photos.getAdapter() + " toast " + ShadowToast.getTextOfLatestToast());
		long t0 = System.currentTimeMillis(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100);
		System.err.println("DBG clock " + (System.currentTimeMillis() - t0));
		SensorManager sm = (SensorManager) pick.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		System.err.println("DBG sensor " + sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
	}
}

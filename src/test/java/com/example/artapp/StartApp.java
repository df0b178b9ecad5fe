package com.example.artapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * README "Start": the backend stand-in, then the app as Android launches it (MyApplication, then the
 * manifest's launcher activity); prints the texts on the first screen and saves it as target/screenshot.png.
 * Its name matches no surefire pattern, so only -Dtest=StartApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(app, launcher.activityInfo.name);
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		// the first screen's replies and pictures arrive meanwhile
		long end = System.currentTimeMillis() + 3000;
		await(() -> System.currentTimeMillis() > end);

		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File(System.getProperty("buildDir", "target"), "screenshot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launcher.activityInfo.name + "; the first screen shows:");
		for (String text : texts(decor)) {
			System.out.println("  " + text);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/** The texts of the TextViews under root that are on the screen, in drawing order. */
	static List<String> texts(View root) {
		List<String> list = new ArrayList<>();
		if (root instanceof TextView && root.isShown() && root.getGlobalVisibleRect(new Rect())
				&& ((TextView) root).getText().length() > 0) {
			list.add(((TextView) root).getText().toString());
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				list.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return list;
	}
}

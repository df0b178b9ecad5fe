/*
 * Checks, against the in-process StubServer that AppTestBase starts, that the running Application
 * is the manifest's MyApplication, that adverts fetched when MainActivity starts land in
 * DataManager grouped by type, that an unreachable server leaves them empty and clears
 * Global.isNet, and that bytes uploaded through MyOss can be downloaded back unchanged. Replies
 * arrive on the main looper, so every check on them waits through await.
 */
package com.example.artapp;

import static org.junit.Assert.*;

import android.app.Application;

import com.example.AppTestBase;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.interfaces.IupLoadResult;
import com.example.model.AdvertVo;
import com.example.model.DataManager;
import com.example.services.https.MyOss;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CoreTest extends AppTestBase {

	@Test
	public void processStartsWithTheManifestApplication() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApplication);
		// getInstace is used as it stands; it must return the very object Robolectric created.
		assertSame(app, MyApplication.getInstace());
		assertNotNull(MyApplication.getInstace().getTypeface());
		assertEquals("com.example.artapp", Constant.packageName);
	}

	@Test
	public void advertsAreLoadedAndGroupedByClass() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Returning from await requires Global.isRequestAdvert to be false before the map is read.
		await(() -> !Global.isRequestAdvert);
		Map<Integer, List<AdvertVo>> adverts = DataManager.getInstance().advertObj.advertMap;
		// Type 13 must hold at least two adverts; the loop then requires each advert to sit under
		// the key equal to its own type.
		assertTrue(adverts.get(13).size() >= 2);
		for (Map.Entry<Integer, List<AdvertVo>> e : adverts.entrySet()) {
			for (AdvertVo vo : e.getValue()) {
				assertEquals((int) e.getKey(), vo.getType());
			}
		}
	}

	@Test
	public void unreachableServerGivesNoAdvertsAndNoCrash() {
		// With the server stopped before the activity starts, the advert request fails, so the map
		// stays empty and Global.isNet goes false; the base class sets it back to true afterwards.
		server.stop();
		Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> !Global.isRequestAdvert);
		assertTrue(DataManager.getInstance().advertObj.advertMap.isEmpty());
		assertFalse(Global.isNet);
	}

	@Test
	public void uploadedImageIsStoredAndServed() throws Exception {
		Constant.initNetUrl();
		// One-element arrays let the anonymous callback hand values out; result starts at -1, so
		// the assertion of 0 fails unless the callback set it.
		final String[] name = new String[1];
		final int[] result = {-1};
		MyOss oss = new MyOss();
		oss.upKey = "comment";
		oss.uploadType = 4;
		oss.url = "1/picture/image/";
		oss.uploadResult = new IupLoadResult() {
			@Override
			public void upLoadResponse(int res, int type, String key, String fileName) {
				name[0] = fileName;
				result[0] = res;
			}
		};
		byte[] bytes = {1, 2, 3, 4, 5};
		oss.asyncUpLoad(bytes);
		await(() -> name[0] != null);
		assertEquals(0, result[0]);
		assertTrue(name[0].startsWith("1/picture/image/"));
		// The file is read back over plain HTTP from downResUrl plus the returned name and must
		// equal the five uploaded bytes.
		try (InputStream in = new URL(Constant.downResUrl + "/" + name[0]).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}
}

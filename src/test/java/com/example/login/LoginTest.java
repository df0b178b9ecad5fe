package com.example.login;

import static org.junit.Assert.*;

import com.example.AppTestBase;
import com.example.constant.Global;
import com.example.model.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

	@Test
	public void loginStoresTheUser() {
		login("13800000001", "abc123");
		assertEquals("1", DataManager.getInstance().userInfoVo.Uid);
		assertEquals(2, Global.loginState);
	}
}

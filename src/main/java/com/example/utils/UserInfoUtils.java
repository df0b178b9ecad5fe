/*
 * Displays user details: avatars load through Universal Image Loader with one lazily built options
 * object, while VIP levels, role codes and sex codes map to drawables or labels. Drawables come
 * from ContextCompat with the application context.
 */
package com.example.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.constant.Constant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import android.graphics.Bitmap;

/**
 * 用户信息显示：头像、VIP图标、角色图标、性别
 */
public class UserInfoUtils {
	private static final int[] VIP_ICONS = { R.mipmap.icon_vip1, R.mipmap.icon_vip2, R.mipmap.icon_vip3,
			R.mipmap.icon_vip4, R.mipmap.icon_vip5, R.mipmap.icon_vip6, R.mipmap.icon_vip7 };

	/**
	 * Built on the first updateUserHead call and reused afterwards, with no locking.
	 */
	private static DisplayImageOptions headOptions;

	/**
	 * 加载头像，加载中或失败时显示默认头像
	 */
	public static void updateUserHead(ImageView iv, String url) {
		if (headOptions == null) {
			headOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.head)
					.showImageForEmptyUri(R.mipmap.head).showImageOnFail(R.mipmap.head).cacheInMemory(true)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		// The url passes through BitmapUtil.getFullUrl before loading. Empty, loading and failed
		// images all show R.mipmap.head, and RGB_565 plus in-sample scaling keep the bitmaps
		// small.
		ImageLoader.getInstance().displayImage(BitmapUtil.getFullUrl(url), iv, headOptions);
	}

	/**
	 * VIP等级图标（1-7级），没有VIP时返回null
	 */
	public static Drawable getVipIcon(int level) {
		if (level < 1) {
			return null;
		}
		// Levels above the table length clamp to the last icon: level 9 gives min(9, 7) - 1 = 6,
		// the seventh icon, and level 1 gives index 0.
		int index = Math.min(level, VIP_ICONS.length) - 1;
		return ContextCompat.getDrawable(UIUtils.getContext(), VIP_ICONS[index]);
	}

	/**
	 * 角色图标：1 老师，2 学生，3、4 官方，5 班主任（老师）
	 */
	public static Drawable getRole(int role) {
		int resId;
		// Any role code not named in the cases falls to the student icon.
		switch (role) {
		case Constant.IDENLITY_TEACHER:
		case Constant.IDENLITY_HEADMASTER:
			resId = R.mipmap.icon_teacher;
			break;
		case Constant.IDENLITY_TEAM:
		case Constant.IDENLITY_AUTHORITY:
			resId = R.mipmap.icon_official;
			break;
		default:
			resId = R.mipmap.icon_student;
			break;
		}
		return ContextCompat.getDrawable(UIUtils.getContext(), resId);
	}

	/**
	 * 性别：1 男，2 女，其他 保密
	 */
	public static String getSex(int sex) {
		if (sex == Constant.SEX_MAN) {
			return "男";
		} else if (sex == Constant.SEX_WOMAN) {
			return "女";
		}
		return "保密";
	}
}

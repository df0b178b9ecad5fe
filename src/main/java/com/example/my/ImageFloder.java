/*
 * A picture folder: its path, the path of its first image, its image count, and a name derived
 * from the path.
 */
package com.example.my;

/**
 * 图片文件夹：路径、第一张图片、图片数量；名称为路径的最后一段
 */
public class ImageFloder {
	private String dir;
	private String firstImagePath;
	private String name;
	private int count;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
		// For example, "/sdcard/DCIM/Camera" gives the name "Camera". A path with no slash gives
		// lastIndexOf -1, so the name is the whole path. A trailing slash gives an empty name.
		int lastIndexOf = dir.lastIndexOf("/");
		this.name = dir.substring(lastIndexOf + 1);
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	/**
	 * There is no setter; the name changes only through setDir.
	 */
	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}

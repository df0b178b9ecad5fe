// Stand-in for xUtils3's entry point (org.xutils.x), which no registry serves: x.Ext holds the application
// and debug flag, x.view() binds annotated views and clicks.
package org.xutils;

import android.app.Application;

public final class x {

	private static final ViewInjector viewInjector = new ViewInjector();

	private x() {
	}

	public static class Ext {

		private static Application app;
		private static boolean debug;

		public static void init(Application app) {
			Ext.app = app;
		}

		public static void setDebug(boolean debug) {
			Ext.debug = debug;
		}
	}

	public static ViewInjector view() {
		return viewInjector;
	}
}

// Stand-in for xUtils3's view injector (org.xutils.ViewInjector, returned by x.view()), which no registry
// serves. inject(handler, root) binds by reflection, walking the handler's class and its superclasses up
// to the framework's own: each @ViewInject field gets root.findViewById(id), and each @Event method
// (private ones too) becomes the OnClickListener of the views with its ids, called with the clicked view.
package org.xutils;

import android.util.Log;
import android.view.View;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewInjector {

	private static final String TAG = "ViewInjector";

	ViewInjector() {
	}

	public void inject(Object handler, View root) {
		for (Class<?> type = handler.getClass(); type != null && !isFrameworkClass(type); type = type.getSuperclass()) {
			injectFields(handler, type, root);
			injectEvents(handler, type, root);
		}
	}

	private static boolean isFrameworkClass(Class<?> type) {
		String name = type.getName();
		return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
				|| name.startsWith("androidx.");
	}

	private static void injectFields(Object handler, Class<?> type, View root) {
		for (Field field : type.getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) {
				continue;
			}
			View view = root.findViewById(viewInject.value());
			if (view == null) {
				Log.e(TAG, "Invalid @ViewInject for " + type.getSimpleName() + "." + field.getName());
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(handler, view);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static void injectEvents(final Object handler, Class<?> type, View root) {
		for (final Method method : type.getDeclaredMethods()) {
			Event event = method.getAnnotation(Event.class);
			if (event == null) {
				continue;
			}
			if (event.type() != View.OnClickListener.class) {
				Log.e(TAG, "Unsupported @Event type " + event.type().getName() + " on " + type.getSimpleName() + "." + method.getName());
				continue;
			}
			method.setAccessible(true);
			for (int id : event.value()) {
				View view = root.findViewById(id);
				if (view == null) {
					Log.e(TAG, "Invalid @Event id for " + type.getSimpleName() + "." + method.getName());
					continue;
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							method.invoke(handler, v);
						} catch (IllegalAccessException e) {
							throw new RuntimeException(e);
						} catch (InvocationTargetException e) {
							Throwable cause = e.getCause();
							if (cause instanceof RuntimeException) {
								throw (RuntimeException) cause;
							}
							if (cause instanceof Error) {
								throw (Error) cause;
							}
							throw new RuntimeException(cause);
						}
					}
				});
			}
		}
	}
}

// Stand-in for xUtils3's event annotation (org.xutils.view.annotation.Event), which no registry serves:
// x.view().inject(handler, root) makes a click on each view in value() call the annotated method with
// that view.
package org.xutils.view.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Event {

	/** The ids of the views whose events call the method. */
	int[] value();

	/** The listener type; only View.OnClickListener is bound by this stand-in. */
	Class<?> type() default View.OnClickListener.class;
}

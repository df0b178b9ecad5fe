// Stand-in for xUtils3's view annotation (org.xutils.view.annotation.ViewInject), which no registry serves:
// x.view().inject(handler, root) sets the annotated field to root.findViewById(value).
package org.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {

	int value();
}

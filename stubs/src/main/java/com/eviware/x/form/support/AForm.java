// Stand-in for the platform's form annotation: marks an interface that describes a dialog form.
package com.eviware.x.form.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AForm {
    String name();

    String description();

    String icon() default "";
}

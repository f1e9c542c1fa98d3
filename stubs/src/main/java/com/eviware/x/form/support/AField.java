// Stand-in for the platform's form field annotation: one field of an AForm, put on its name constant.
package com.eviware.x.form.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AField {
    enum AFieldType {
        STRING, FILE, RADIOGROUP, LABEL, LABEL_LINK
    }

    String name();

    String description();

    AFieldType type() default AFieldType.STRING;

    String[] values() default {};

    String url() default "";
}

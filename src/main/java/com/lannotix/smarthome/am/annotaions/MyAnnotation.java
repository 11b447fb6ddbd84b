/*
 * Marks methods with a numeric id and an optional description that reflection can read at runtime.
 */
package com.lannotix.smarthome.am.annotaions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MyAnnotation {
    int id();
    String desc() default "no desc";
}

/*
 * Marks a field at runtime with a required selected string and an optional noSelected string that
 * defaults to empty.
 */
package com.ixrenia.charmword.fastview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于选择时的注解
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Select {

	String selected();
	String noSelected() default "";
}

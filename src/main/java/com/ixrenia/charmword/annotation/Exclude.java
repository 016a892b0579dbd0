/*
 * Marks a field with a runtime-visible annotation that carries no values, so reflection can detect
 * it.
 */
package com.ixrenia.charmword.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Exclude {
}

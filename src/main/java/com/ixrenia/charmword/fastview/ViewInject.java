package com.ixrenia.charmword.fastview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注入的注解: BaseActivity.setContentView 之后按 id 查找控件并赋给字段
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {

	/** 控件id */
	int id();

	/** 点击时调用的方法名, 方法参数为(View); 空串表示不设置点击 */
	String click() default "";

	/** 初始可见性; -1 不是任何View的可见性值, 表示不修改 */
	int visibility() default -1;
}

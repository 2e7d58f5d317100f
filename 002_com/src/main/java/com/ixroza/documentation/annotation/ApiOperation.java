/*
 * Runtime-retained method annotation describing an operation; every element defaults to an empty
 * string, so it can be used without arguments.
 */
package com.ixroza.documentation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiOperation {
	
	String description() default "";
	
	String summary() default "";
	
	String nickname() default "";
}

package com.ixroza.documentation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a possible response for the operation
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiResponse {
	/**
	 * The HTTP status code returned by the response
	 */
	int code();
	
	/**
	 * A description explaining the status code
	 */
	String message() default "";
	
	/**
	 * MIME type
	 */
	String contentType() default "";
	
	/**
	 * Explains the reason for the response
	 */
	String description() default "";
}

package com.ixroza.documentation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation can be used on a field or a parameter to an
 * API operation which defines additional meta data for the parameter
 */
@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiParameter {
	
	/**
	 * The description for the parameter
	 */
	String description() default "";
	
	/**
	 * The default value for the parameter
	 */
	String defaultValue() default "";
	
	/**
	 * If "enum" exists, this is the range of strings the value can take
	 */
	String[] options() default { "" };
	
	/**
	 * If "range" exists, this is the maximum value the field/parameter can take
	 */
	String maximum() default "";
	
	/**
	 * If "range" exists, this is the minimum value the field/parameter can take
	 */
	String minimum() default "";
	
	/**
	 * If this field/parameter is required
	 */
	boolean required() default false;
	
	/**
	 * If the parameter is an array
	 */
	boolean multiple() default false;

}

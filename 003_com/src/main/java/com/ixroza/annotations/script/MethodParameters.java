package com.ixroza.annotations.script;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class defines an annotation to apply for getting exact Methods
 * from a give Script.
 * 
 *
 */
@Documented @Inherited
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodParameters
{
    /**
     * Names of the annotated method's parameters, readable at runtime because retention is
     * RUNTIME.
     */
    public String[] parameterNames();
}

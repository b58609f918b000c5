/*
 * Declares an annotation for types that is kept at runtime, so it can be read through reflection.
 * Its five elements default to Void.class or empty arrays, so it can be applied with no arguments.
 */
package com.alibaba.fastjson.a;

import com.alibaba.fastjson.c.ba;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface c {
    Class<?> e() default Void.class;

    String[] a() default {};

    String[] b() default {};

    ba[] c() default {};
    
    com.alibaba.fastjson.b.c[] d() default {};
}

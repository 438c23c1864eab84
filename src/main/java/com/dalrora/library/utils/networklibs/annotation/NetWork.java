/*
 * Runtime-retained method annotation, readable by reflection, that tags a method with a NetType,
 * which is AUTO unless given.
 */
package com.dalrora.library.utils.networklibs.annotation;

import com.dalrora.library.utils.networklibs.NetType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 网络监听注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NetWork {

    NetType netType() default NetType.AUTO;
}

/*
 * Runtime-retained method marker, called by PermissionHelper when the request with this code is
 * denied but can be asked again.
 */
package com.evnevik.easypatient.common.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限被拒绝后，annotation标注的函数将被执行
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnMPermissionDenied {
    int value();
}

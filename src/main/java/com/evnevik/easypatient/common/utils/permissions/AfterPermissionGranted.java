/*
 * Method annotation kept at runtime; its value is a permission request code. PermissionHelper
 * finds matching no-argument methods on the receiver and invokes them by reflection.
 */
package com.evnevik.easypatient.common.utils.permissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记请求码为 value 的权限全部授予后要执行的无参方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}

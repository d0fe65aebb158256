/*
 * Runtime-retained method marker, called by PermissionHelper when a denied permission in the
 * request with this code can no longer be asked for.
 */
package com.evnevik.easypatient.common.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限永不在询问
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnMPermissionNeverAskAgain {
    int value();
}

/*
 * Static helpers behind PermissionHelper. They resolve the Activity behind a host, filter out
 * permissions already granted, detect a permanent denial, and find the handler method whose
 * annotation carries a given request code.
 */
package com.evnevik.easypatient.common.permission.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.evnevik.easypatient.common.permission.annotation.OnMPermissionDenied;
import com.evnevik.easypatient.common.permission.annotation.OnMPermissionGranted;
import com.evnevik.easypatient.common.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 权限相关工具类
 */
public final class PermissionUtils {

    /**
     * 从Fragment或Activity中取得Activity
     */
    @Nullable
    public static Activity asActivity(@NonNull Object host) {
        // A Fragment yields its getActivity, which is null when the fragment is detached. Any
        // other host type yields null.
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        } else if (host instanceof Activity) {
            return (Activity) host;
        }
        return null;
    }

    /**
     * 根据目标类、注解、请求码找到此权限回调方法组合
     */
    @Nullable
    public static <A extends Annotation> Method findAnnotatedMethod(final Class clazz, final Class<A> annotation, int requestCode) {
        // getDeclaredMethods covers only methods declared on this class, not inherited ones. When
        // several methods share a code, the first one returned wins, and that order is not
        // defined.
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.isAnnotationPresent(annotation)) {
                if (matchesAnnotation(method, annotation, requestCode)) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * 获取未通过的权限
     */
    @NonNull
    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> getDeniedPermissions(Activity activity, @NonNull String... permissions) {
        // Keeps the input order. Returns an empty list when everything is already granted.
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    /**
     * 6.0以上系统才需要动态申请运行权限
     */
    public static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 验证是否被永久拒绝
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermanentlyDenied(Activity activity, @NonNull List<String> deniedPermissions) {
        // Returns true as soon as one permission is still not granted and Android no longer asks
        // to show a rationale, which after a denial means "don't ask again" was chosen. For
        // example, if two permissions are denied and one is marked never-ask, the result is true
        // and the never-ask-again handler runs rather than the denied one.
        for (String deniedPermission : deniedPermissions) {
            if (activity.checkSelfPermission(deniedPermission) != PackageManager.PERMISSION_GRANTED && !activity.shouldShowRequestPermissionRationale(deniedPermission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查注解中的请求码是否与给定请求码一致
     */
    public static boolean matchesAnnotation(Method method, Class annotation, int requestCode) {
        // Annotation types other than the three handler markers give false, so findAnnotatedMethod
        // never matches them.
        boolean result = true;
        if (annotation.equals(OnMPermissionDenied.class)) {
            OnMPermissionDenied denied = method.getAnnotation(OnMPermissionDenied.class);
            //拒绝代码
            result = requestCode == denied.value();
        } else if (annotation.equals(OnMPermissionGranted.class)) {
            OnMPermissionGranted granted = method.getAnnotation(OnMPermissionGranted.class);
            //同意代码
            result = requestCode == granted.value();

        } else if (annotation.equals(OnMPermissionNeverAskAgain.class)) {
            OnMPermissionNeverAskAgain never = method.getAnnotation(OnMPermissionNeverAskAgain.class);
            //永不再问代码
            result = requestCode == never.value();
        } else {
            result = false;
        }
        return result;
    }


}

/*
 * Runs runtime permission requests and reports the outcome to host methods annotated with
 * OnMPermissionGranted, OnMPermissionDenied or OnMPermissionNeverAskAgain whose value equals the
 * request code. A caller chains from, setRequestCode and setPermissions, then execute. execute
 * asks the system only for permissions not yet granted, or calls the granted handler at once. The
 * host must forward its onRequestPermissionsResult to the static method here, which sorts the
 * results and invokes the matching handler by reflection. If no handler matches, nothing happens.
 */
package com.evnevik.easypatient.common.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.evnevik.easypatient.common.permission.util.PermissionUtils;
import com.evnevik.easypatient.common.permission.annotation.OnMPermissionDenied;
import com.evnevik.easypatient.common.permission.annotation.OnMPermissionGranted;
import com.evnevik.easypatient.common.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

	/**
	 * The host whose declared methods are searched for handlers and on which they are invoked.
	 * from only builds helpers for an Activity.
	 */
	private Object target;
    private int requestCode;
    private String[] permissions;


    /**
     * Private, so instances come only from from.
     */
    private PermissionHelper(Object target) {
        this.target = target;
    }

    /**
     * 原始权限请求入口
     */
    public PermissionHelper setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * These are the permissions execute checks and requests. Handler annotations must carry the
     * same request code set above.
     */
    public PermissionHelper setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * 新入口
     * PermissionHelper.from(this).setRequestCode(MY_REQUEST_CODE).setPermissions(Manifest.permission._).execute();
     */
    public static PermissionHelper from(Activity activity) {
        return new PermissionHelper(activity);
    }

    /**
     * Must be called from the host's onRequestPermissionsResult. The requestCode given there
     * selects which annotated handler runs.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        handlePermissionResult(activity, requestCode, permissions, grantResults);
    }

    private static void notifyGranted(Object target, int requestCode) {
        Method method = PermissionUtils.findAnnotatedMethod(target.getClass(), OnMPermissionGranted.class, requestCode);
        invokeMethod(target, method);
    }

    /**
     * Below API 23 no runtime request exists, so the granted handler runs immediately.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void requestPermissions(@NonNull Object target, int requestCode, String[] permissions) {
        // API < 23
        if (!PermissionUtils.isRuntimePermissionSupported()) {
            notifyGranted(target, requestCode);
            return;
        }
        // get and filter denied permission
        List<String> deniedPermissionList = PermissionUtils.getDeniedPermissions(PermissionUtils.asActivity(target), permissions);
        // Only missing permissions are requested. For example, asking for CAMERA and RECORD_AUDIO
        // when CAMERA is already held requests only RECORD_AUDIO. If none are missing, no dialog
        // appears and the granted handler runs synchronously.
        if (deniedPermissionList.size() > 0) {
            // denied permissions exist
            final String[] deniedPermissions = deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
            // Any host that is neither an Activity nor a support Fragment is rejected.
            if (target instanceof Activity) {
                ((Activity) target).requestPermissions(deniedPermissions, requestCode);
            } else if (target instanceof Fragment) {
                ((Fragment) target).requestPermissions(deniedPermissions, requestCode);
            } else {
                throw new IllegalArgumentException(target.getClass().getName() + " is not supported");
            }
        } else {
            // no denied permission: 权限已经通过
            notifyGranted(target, requestCode);
        }
    }

    /**
     * One non-granted entry is enough to skip the granted handler. For example, results [GRANTED,
     * DENIED] put only the second permission in the denied list, and the denied or never-ask-again
     * handler runs instead.
     */
    private static void handlePermissionResult(@NonNull final Object target, int requestCode,
                                               @NonNull String[] permissions, @NonNull int[] grantResults) {

        List<String> deniedPermissions = new ArrayList<>();// 被拒绝的权限
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }

        if (deniedPermissions.size() > 0) {
            // 权限未全部通过
            boolean permanent = PermissionUtils.hasPermanentlyDenied(PermissionUtils.asActivity(target), deniedPermissions);//检查是否被永久拒绝
            if (permanent) {
                notifyNeverAskAgain(target, requestCode);
            } else {
                notifyDenied(target, requestCode);
            }
        } else {
            // 权限通过
            notifyGranted(target, requestCode);
        }
    }

    private static void invokeMethod(@NonNull Object target, @Nullable Method method) {
        invokeMethodWithArgs(target, method, new Object[]{});
    }

    /**
     * A null method is ignored. setAccessible lets private handlers be called. Handlers get no
     * arguments, so they must declare no parameters. Exceptions thrown inside a handler are
     * printed, not rethrown.
     */
    private static void invokeMethodWithArgs(@NonNull Object target, @Nullable Method method, @Nullable Object... args) {

        if (method != null) {
            try {
                if (!method.isAccessible()) method.setAccessible(true);
                method.invoke(target, args);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 权限被拒绝
     */
    private static void notifyDenied(Object target, int requestCode) {
        Method method = PermissionUtils.findAnnotatedMethod(target.getClass(), OnMPermissionDenied.class, requestCode);
        invokeMethod(target, method);
    }

    /**
     * 权限被永久拒绝时
     */
    private static void notifyNeverAskAgain(Object target, int requestCode) {
        Method method = PermissionUtils.findAnnotatedMethod(target.getClass(), OnMPermissionNeverAskAgain.class, requestCode);
        invokeMethod(target, method);
    }




    @TargetApi(Build.VERSION_CODES.M)
    public void execute() {
        requestPermissions(target, requestCode, permissions);
    }
}

/*
 * Wraps the support-library runtime permission calls. hasPermissions checks each permission in
 * turn. requestPermissions shows an explanation dialog first when the system says any permission
 * needs a rationale, and otherwise requests directly. onRequestPermissionsResult must be called
 * from the receiver's own result callback. It splits the results into granted and denied and
 * notifies a PermissionCallbacks receiver. When every permission was granted, it also invokes the
 * @AfterPermissionGranted methods for that request code.
 */
package com.evnevik.easypatient.common.utils.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.evnevik.easypatient.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限：检查、带说明的申请、结果分发
 */
public class PermissionHelper {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            // Stops at the first missing permission; when no permissions are passed, the loop
            // never runs and the result is true.
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限；用户曾拒绝过时先弹出 rationale 说明，确认后再申请，取消则按拒绝回调 activity
     */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
                                          final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            // One permission needing a rationale is enough to show the dialog for the whole group.
            showRationale = showRationale || ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!showRationale) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, perms, requestCode);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling reports the whole requested group as denied, but only when
                        // the activity implements PermissionCallbacks; otherwise nothing is
                        // reported.
                        if (activity instanceof PermissionCallbacks) {
                            ((PermissionCallbacks) activity).onPermissionsDenied(requestCode, Arrays.asList(perms));
                        }
                    }
                })
                .show();
    }

    /**
     * 把申请结果交给 receiver：有授予的回调 onPermissionsGranted，有拒绝的回调 onPermissionsDenied；
     * 全部授予时再执行 receiver 中 @AfterPermissionGranted(requestCode) 标注的方法
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object receiver) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Bounded by both arrays, so surplus entries in the longer one are ignored. Empty arrays
        // give two empty lists, which means no callbacks and no annotated methods.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }

        if (receiver instanceof PermissionCallbacks) {
            if (!granted.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
            }
        }

        // Annotated methods run only when something was granted and nothing denied: with CAMERA
        // granted and STORAGE denied they are skipped.
        if (!granted.isEmpty() && denied.isEmpty()) {
            runAnnotatedMethods(receiver, requestCode);
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        // getDeclaredMethods sees private methods of the receiver's own class but not inherited
        // ones, so annotated methods in a superclass are never found.
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
            if (annotation != null && annotation.value() == requestCode && method.getParameterTypes().length == 0) {
                try {
                    // setAccessible lets private annotated methods be invoked; exceptions thrown
                    // inside them are logged, not rethrown.
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

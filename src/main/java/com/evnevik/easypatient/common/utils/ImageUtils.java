/*
 * Launches the system gallery, camera and crop screens through startActivityForResult, and turns a
 * crop result into a saved JPEG. Results return to the activity's onActivityResult under
 * REQUEST_ALBUM, REQUEST_CAMERA or the crop request code the caller picks. The File passed to
 * openCamera and getCroppedBitmap is the on-disk location of the image.
 */
package com.evnevik.easypatient.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像选取：相册、相机、裁剪与保存
 */
public class ImageUtils {

    /** 相册选图的请求码 */
    public static final int REQUEST_ALBUM = 2;
    /** 拍照的请求码 */
    public static final int REQUEST_CAMERA = 3;

    /** 裁剪输出边长 */
    private static final int CROP_SIZE = 300;

    /**
     * 打开系统相册，结果以请求码 2 返回
     */
    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 打开相机，照片写入 output，结果以请求码 3 返回
     */
    public static void openCamera(Activity activity, File output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 打开系统裁剪（1:1），裁剪后的图片放在结果的 "data" 里，以 requestCode 返回
     */
    public static void startCrop(Activity activity, Uri uri, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Grants the crop activity read access to uri, which it needs when uri is a content URI
        // from the gallery.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        // return-data puts the cropped bitmap inside the result intent itself, and the output is
        // kept at CROP_SIZE square.
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 取出裁剪结果并写入 file，返回裁剪后的图片；结果里没有图片时读取 file
     */
    public static Bitmap getCroppedBitmap(Intent data, File file) {
        Bitmap bitmap = data.getParcelableExtra("data");
        if (bitmap == null) {
            // When the crop screen returned no bitmap, the file is decoded instead; this yields
            // null if nothing was ever written there.
            return BitmapFactory.decodeFile(file.getPath());
        }
        saveBitmap(bitmap, file);
        return bitmap;
    }

    /**
     * 以 JPEG 保存图片
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Errors are only logged, so the caller gets no signal when the file wasn't written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

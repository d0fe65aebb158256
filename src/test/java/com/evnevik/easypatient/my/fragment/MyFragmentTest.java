/*
 * Checks the My tab itself: the seeded user's name, age, current hospital and account counts, and
 * the prompt shown to a new user with no hospital. The avatar test sends album, camera and crop
 * results through the main activity's shadow. crop() answers the crop request and waits for the
 * upload to store a new path in the session and IM. showsPicture() waits until the image view
 * shows the bitmap the image loader cached for that path. The Media provider is registered under
 * the "media" authority before the camera branch, which needs a content Uri for the camera's
 * output.
 */
package com.evnevik.easypatient.my.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.cure.activity.ChooseHospitalActivity;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.my.MyScreens;
import com.evnevik.easypatient.my.activity.hospital.MyHospitalActivity;
import com.evnevik.easypatient.my.activity.setting.SettingActivity;
import com.evnevik.easypatient.my.activity.setting.UpdateMyDataActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.URL;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyFragmentTest extends MyScreens {

    @Test
    public void myTabShowsTheUserAndTheCurrentHospitalsAccount() {
        MainActivity main = myTab();
        assertEquals("张晓梅", text(main, R.id.my_name_tv));
        // The age is the current year minus the birth year 1988, by year alone; month and day are
        // not used.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1988), text(main, R.id.my_age_tv));
        assertEquals("北京仁和康复医院", text(main, R.id.my_hos_name));
        // The label counts the user's two hospitals, the same two that the My hospitals list
        // shows.
        assertEquals("共2家", text(main, R.id.my_hos_more));
        assertEquals("850.0", text(main, R.id.my_balance_count));
        assertEquals("80.0", text(main, R.id.my_vouchers_count));
        assertEquals("30.0", text(main, R.id.my_integral_count));
        // With a hospital bound, the no-hospital prompt stays hidden; the next test shows it for a
        // new user.
        assertEquals(View.GONE, main.findViewById(R.id.my_hospitals_dm).getVisibility());
    }

    @Test
    public void withNoHospitalTheTabPromptsAndMyHospitalsOffersTheBindButton() throws Exception {
        // A newly registered user has no hospital, which brings up the prompt and the empty list.
        register("13512340001", "abc12345");
        MainActivity main = signIn("13512340001", "abc12345");
        tap(main, R.id.mian_bottom_my_ll);
        waitFor(() -> shown(main, R.id.my_hospitals_dm));
        assertFalse(shown(main, R.id.my_hos_integral));
        tap(main, R.id.cure_file_dm);
        MyHospitalActivity hospitals = next(main, MyHospitalActivity.class);
        waitFor(() -> shown(hospitals, R.id.empty_view));
        // The empty list's bind button leads to the hospital chooser.
        tap(hospitals, R.id.my_hospital_bind_btn);
        next(hospitals, ChooseHospitalActivity.class);
    }

    /** The camera's file:// output goes through the media provider, as on a device. */
    public static class Media extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Whatever the method and arguments, the answer holds the same content Uri under
         * EXTRA_STREAM.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        /**
         * Queries find nothing, and the insert, delete and update calls change nothing.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Answers the crop screen with a picture and waits for the upload chain to store a new path. */
    private static String crop(ShadowActivity main, Intent crop, String oldPath) throws Exception {
        // The request must be the system crop action, or the upload chain is not the one being
        // tested.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        main.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // Waits until the session's path differs from oldPath, so the caller passes the path from
        // before the crop, "" for the first avatar.
        waitFor(() -> !UserSession.getUser().imagePath.equals(oldPath));
        String path = UserSession.getUser().imagePath;
        assertEquals(path, NIMClient.getService(UserService.class).getUserInfo("patient_1").getAvatar());
        // Opening the stored path on the server throws if the server does not serve the file,
        // which fails the test.
        new URL(server.url() + "/" + path).openStream().close();
        return path;
    }

    /** The view shows the picture that the image loader fetched from the server at this path. */
    private static void showsPicture(ImageView view, String path) {
        // Waits until the view holds a bitmap, and that bitmap is among those the image loader's
        // memory cache keeps for the server URL of this path.
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(server.url()
                + "/" + path, ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) view.getDrawable()).getBitmap()));
    }

    @Test
    public void avatarFromTheAlbumOrTheCameraIsCroppedUploadedStoredAndSentToIm() throws Exception {
        MainActivity main = myTab();
        ShadowActivity shadow = shadowOf(main);
        tap(main, R.id.my_photo_civ);
        press("从相册选择");
        Intent album = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // A cancelled album pick shows a toast and starts no crop.
        shadow.receiveResult(album, Activity.RESULT_CANCELED, null);
        assertEquals("取消", toast());

        tap(main, R.id.my_photo_civ);
        press("从相册选择");
        album = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        String fromAlbum = crop(shadow, shadow.getNextStartedActivityForResult().intent, "");
        showsPicture(main.findViewById(R.id.my_photo_civ), fromAlbum);

        String[] camera = {Manifest.permission.CAMERA};
        tap(main, R.id.my_photo_civ);
        press("拍照");
        // The camera asks for its permission with request code 1, the code the results below are
        // sent with.
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("您关闭了拍照权限", toast());
        // The provider is registered before the grant, since the granted path goes straight to the
        // camera.
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        main.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent shot = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The next started activity is not a second capture, so one grant opened the camera once.
        ShadowActivity.IntentForResult before = shadow.getNextStartedActivityForResult();
        assertNotEquals("the camera opens once", MediaStore.ACTION_IMAGE_CAPTURE, before.intent.getAction());
        // With storage removed, the camera's result is refused with a toast; the same result is
        // sent again once storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        shadow.receiveResult(shot, Activity.RESULT_OK, null);
        assertEquals("未检测到SD卡", toast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadow.receiveResult(shot, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop works on the camera's file under upload/1/head.jpg in external storage.
        assertTrue(crop.getData().getPath().endsWith("/upload/1/head.jpg"));
        // The album's path is passed as the old path, so the wait ends only on a new upload.
        String fromCamera = crop(shadow, crop, fromAlbum);
        assertNotEquals(fromAlbum, fromCamera);
        // after signing in again, and on the profile screen
        shadow.clearNextStartedActivities();
        MainActivity again = myTab();
        // After signing in again, both the tab and the profile screen load the camera picture from
        // the server.
        showsPicture(again.findViewById(R.id.my_photo_civ), fromCamera);
        tap(again, R.id.consultation_setting_dm);
        SettingActivity settings = next(again, SettingActivity.class);
        tap(settings, R.id.data_layout);
        showsPicture(next(settings, UpdateMyDataActivity.class).findViewById(R.id.message_photo_civ), fromCamera);
    }
}

/*
 * Drives the personal page: it shows the session user's name, avatar, gender icon and age, plus
 * the current hospital with its deposit, coupon and point totals, and it opens related screens.
 * initData calls refreshUserInfo, which fills the profile and then calls setHospital. setHospital
 * either shows the hospital menu or requests account totals; that request's callback stores
 * accountInfo and fills the hospital panel. Changing the avatar goes from an action sheet through
 * the camera or album, then a crop step, onActivityResult and the upload callbacks. The fields
 * uploadDir, avatarUrl, hospital and accountInfo carry state between these asynchronous steps.
 */
package com.evnevik.easypatient.my.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.evnevik.easypatient.AppConfig;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.common.fragment.BaseFragment;
import com.evnevik.easypatient.common.response.BaseResp;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.ImageUtils;
import com.evnevik.easypatient.common.utils.LogUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.utils.permissions.AfterPermissionGranted;
import com.evnevik.easypatient.common.utils.permissions.PermissionHelper;
import com.evnevik.easypatient.common.view.ActionSheetDialog;
import com.evnevik.easypatient.common.view.CircleImageView;
import com.evnevik.easypatient.common.view.DetailMenu;
import com.evnevik.easypatient.cure.activity.AppointRecordActivity;
import com.evnevik.easypatient.main.bean.Hospital;
import com.evnevik.easypatient.my.activity.accountIntegral.AccountCouponActivity;
import com.evnevik.easypatient.my.activity.accountIntegral.AccountPointListActivity;
import com.evnevik.easypatient.my.activity.accountIntegral.AccountRemainingSumActivity;
import com.evnevik.easypatient.my.activity.hospital.MyHospitalActivity;
import com.evnevik.easypatient.my.activity.setting.SettingActivity;
import com.evnevik.easypatient.my.bean.GuardAccountInfo;
import com.evnevik.easypatient.my.bean.UserImagePath;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_my)
public class MyFragment extends BaseFragment implements PermissionHelper.PermissionCallbacks {

    /**
     * Shown only when there is no hospital; updateHospitalView always makes this menu and
     * integralLayout opposite in visibility.
     */
    @ViewInject(R.id.my_hospitals_dm)
    private DetailMenu hospitalsMenu;

    @ViewInject(R.id.my_hos_integral)
    private LinearLayout integralLayout;

    @ViewInject(R.id.my_hos_head)
    private CircleImageView hospitalHead;
    @ViewInject(R.id.my_hos_name)
    private TextView hospitalName;
    @ViewInject(R.id.my_hos_more)
    private TextView hospitalMore;

    @ViewInject(R.id.my_balance_count)
    private TextView balanceCount;
    @ViewInject(R.id.my_vouchers_count)
    private TextView vouchersCount;
    @ViewInject(R.id.my_integral_count)
    private TextView integralCount;


    /**
     * item  个人信息
     */
    @ViewInject(R.id.my_photo_civ)
    private CircleImageView photoView;

    @ViewInject(R.id.my_name_tv)
    private TextView nameText;

    @ViewInject(R.id.my_sex_iv)
    private ImageView sexIcon;

    @ViewInject(R.id.my_age_tv)
    private TextView ageText;

    /**
     * Set by setHospital, which falls back to the cache's current hospital. It stays null when
     * neither the caller nor the cache supplies one.
     */
    private Hospital hospital;
    /**
     * Must be set by ensureUploadDir before any head.jpg file is built from it. The camera
     * capture, the crop output and the upload all use the same uploadDir/head.jpg.
     */
    private File uploadDir;
    private String imagePath;

    private int gender;
    /**
     * Created once with the fragment, so the current year comes from that moment and not from each
     * refresh.
     */
    private Calendar calendar = Calendar.getInstance();
    private String currentYear;
    private String birthYear;

    /**
     * Written by uploadCallback and read later by avatarCallback and updateYxAvatar, after the
     * second request returns.
     */
    private String avatarUrl;

    /**
     * Stays null until accountCallback succeeds. updateHospitalView and toBalanceDetail check it
     * for null.
     */
    private GuardAccountInfo accountInfo;

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        refreshUserInfo();
    }

    /**
     * First step of the avatar chain: upload, then ApiRequests.uploadImagePath, then the NIM
     * profile update. The loading indicator stays up until uploadImagePath answers, or until any
     * failure or timeout here.
     */
    private HttpRequestCallback uploadCallback = new HttpRequestCallback(getHostActivity()) {
        @Override
        protected void requestOK(String response) {
            if (AppUtils.isResponseSuccess(response)) {
                Type type = new TypeToken<BaseResp<UserImagePath>>() {
                }.getType();
                BaseResp<UserImagePath> resp = new Gson().fromJson(response, type);
                // Kept in a field because the next request's callback needs the same path after
                // this method has returned.
                avatarUrl = resp.content.url;
                ApiRequests.uploadImagePath(avatarUrl, avatarCallback);
            } else {
                showToast(AppUtils.getResponseDesc(response));
                // The chain stops here, so the loading indicator shown before the upload must be
                // hidden.
                hideLoading();
            }
        }

        @Override
        protected void timeOut() {
            super.timeOut();
            showToast(getString(R.string.service_no_response));
            hideLoading();
        }
    };


    /**
     * Answers the request sent by setHospital, which already called showLoading; so hideLoading
     * runs first on every reply.
     */
    private HttpRequestCallback accountCallback = new HttpRequestCallback(getHostActivity()) {
        @Override
        protected void requestOK(String response) {
            hideLoading();
            if (AppUtils.isResponseSuccess(response)) {
                // Lowercasing the whole body lets mixed-case JSON keys match the lowercase fields
                // of GuardAccountInfo. It also lowercases every string value, which these numeric
                // fields do not use.
                String result = response.toLowerCase();
                Type type = new TypeToken<BaseResp<GuardAccountInfo>>() {
                }.getType();
                BaseResp<GuardAccountInfo> resp = new Gson().fromJson(result, type);

                accountInfo = resp.content;

                // Passing false fills the panel from hospital, which setHospital made non-null
                // before sending the request.
                updateHospitalView(false);
            } else {
                showToast(AppUtils.getResponseDesc(response));
            }
        }

        @Override
        protected void timeOut() {
            super.timeOut();
            showToast(getString(R.string.service_no_response));
            hideLoading();
        }
    };

    private HttpRequestCallback avatarCallback = new HttpRequestCallback(getHostActivity()) {
        @Override
        protected void requestOK(String response) {
            hideLoading();
            if (AppUtils.isResponseSuccess(response)) {
                // Saving the path in the session lets a later refreshUserInfo show the new avatar.
                UserSession.updateUserField("imagepath", avatarUrl);
                // The leading slash matches how refreshUserInfo displays the stored imagePath.
                AppUtils.displayImageWithPlaceholder("/" + avatarUrl, photoView, R.drawable.icon_user_default);
                updateYxAvatar();
            } else {
                showToast(AppUtils.getResponseDesc(response));
            }
        }

        @Override
        protected void timeOut() {
            super.timeOut();
            showToast(getString(R.string.service_no_response));
            hideLoading();
        }
    };


    /**
     * With isEmpty true, only the hospital menu is shown and the method returns. With false, the
     * account panel is shown and filled from hospital, the cache and accountInfo.
     */
    private void updateHospitalView(boolean isEmpty) {

        integralLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        hospitalsMenu.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        if (isEmpty) {
            return;
        }

        AppUtils.displayImageWithPlaceholder(AppConfig.serverUrl + "/" + hospital.logo, hospitalHead, R.drawable.icon_hospital_default);
        hospitalName.setText(hospital.companyName);
        // Shows the number of cached hospitals; with 3 cached, the text reads 共3家.
        hospitalMore.setText("共" + HospitalCache.getInstance().size() + "家");

        // Concatenating a double gives Java's default format: 12.5 shows as "12.5" and 0.0 as
        // "0.0". Only the null case gives the two-decimal placeholder "0.00".
        balanceCount.setText(accountInfo == null ? "0.00" : "" + accountInfo.deposit);
        vouchersCount.setText(accountInfo == null ? "0.00" : "" + accountInfo.coupon);
        integralCount.setText(accountInfo == null ? "0.00" : "" + accountInfo.point);


    }

    /**
     * 修改用户头像
     */
    @Event(R.id.my_photo_civ)
    private void changePhoto(View view) {
        // The camera item goes through takePhoto, which checks the camera permission. The album
        // item creates uploadDir first, because the crop result is later written there.
        new ActionSheetDialog(getHostActivity()).builder().addSheetItem(getString(R.string.take_picture), R.color.main_color_pink, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                takePhoto();
            }
        }).addSheetItem(getString(R.string.picture_fromlocal), R.color.main_color_pink, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                ensureUploadDir();
                ImageUtils.openAlbum(hostActivity);
            }
        }).show();
    }

    /**
     * Sets the NIM profile avatar to the same avatarUrl. onResult runs for any result code and
     * hides the loading indicator.
     */
    private void updateYxAvatar() {
        Map<UserInfoFieldEnum, Object> map = new HashMap<>(1);
        map.put(UserInfoFieldEnum.AVATAR, avatarUrl);
        NIMClient.getService(UserService.class).updateUserInfo(map).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int i, Void aVoid, Throwable throwable) {
                LogUtils.logInfo("update yxHead  ok");
                hideLoading();
            }
        });
    }

    private void ensureUploadDir() {
        // The path is rebuilt on each call from the current session user's id, giving
        // storagePath/upload/<id>/.
        uploadDir = new File(AppConfig.storagePath, "/upload/" + UserSession.getUser().id + "/");
        if (!uploadDir.exists()) {
            uploadDir.mkdirs();
        }
    }

    /**
     * The 1 here matches the request code passed to requestPermissions below.
     */
    @AfterPermissionGranted(1)
    private void takePhoto() {
        String[] cameraPerms = {Manifest.permission.CAMERA};
        if (PermissionHelper.hasPermissions(hostActivity, cameraPerms)) {
            ensureUploadDir();
            // The camera writes its photo to head.jpg. onActivityResult then crops that file under
            // ImageUtils.REQUEST_CAMERA.
            ImageUtils.openCamera(hostActivity, new File(uploadDir, "head.jpg"));
        } else {
            PermissionHelper.requestPermissions(hostActivity, "您关闭了拍照权限，是否打开？", 1, cameraPerms);
        }
    }


    /**
     * Request codes 0 and 1 are the crop steps started below, 0 from the album and 1 from the
     * camera. REQUEST_ALBUM and REQUEST_CAMERA are the picker results; they must differ from 0 and
     * 1, or the switch would not compile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelling a crop reopens its source: the camera for code 1 and the album for code 0.
        // Any other cancel only shows a toast.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 1) {
                ImageUtils.openCamera(hostActivity, new File(uploadDir, "head.jpg")); // 如果取消就直接再进去
            } else if (requestCode == 0) {
                ImageUtils.openAlbum(hostActivity);
            } else {
                showToast(R.string.cancel);
            }
            return;
        }
        switch (requestCode) {
            case 0:
            case 1:
                // Without data nothing is saved or uploaded. Otherwise the cropped bitmap
                // overwrites head.jpg, is shown at once, and that file is uploaded under the form
                // field "image".
                if (data != null) {
                    File head = new File(uploadDir, "head.jpg");
                    Bitmap pic = ImageUtils.getCroppedBitmap(data, head);
                    ImageUtils.saveBitmap(pic, head);
                    photoView.setImageBitmap(pic);
                    ApiRequests.uploadHead("image", head, uploadCallback);
                }
                break;
            case ImageUtils.REQUEST_ALBUM:
                // The album's picked URI is cropped under code 0, so the result comes back to the
                // case above.
                ImageUtils.startCrop(getActivity(), data.getData(), 0);
                break;
            case ImageUtils.REQUEST_CAMERA:
                // Cropping the camera file needs mounted external storage; without it the user
                // only gets a toast and the flow stops.
                if (AppUtils.isSdCardMounted()) {
                    ImageUtils.startCrop(getActivity(), Uri.fromFile(new File(uploadDir, "head.jpg")), 1);
                } else {
                    showToast(R.string.no_sdcard);
                }
                break;
        }
        // Runs after this fragment's own handling, for every result that is not a cancel.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showToast("您关闭了拍照权限");
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result to PermissionHelper, with this fragment as the PermissionCallbacks
        // receiver.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 查看预约记录
     */
    @Event(R.id.my_guard_dm)
    private void startMyAppointRecord(View view) {
        startActivity(new Intent(getContext(), AppointRecordActivity.class));
    }

    /**
     * 意见反馈
     */
    @Event(R.id.feedback_dm)
    private void startFeedback(View view) {
        FeedbackAPI.openFeedbackActivity();
    }

    /**
     * 查询医疗档案
     */
    @Event(R.id.cure_file_dm)
    private void startHospitalActivity(View view) {
        startActivity(new Intent(getActivity(), MyHospitalActivity.class));
    }

    /**
     * 设置
     */
    @Event(R.id.consultation_setting_dm)
    private void startSettingActivity(View view) {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }


    /**
     * A null argument falls back to the cache. If the cache has none either, the hospital menu is
     * shown and no request is sent.
     */
    public void setHospital(Hospital hospital) {
        this.hospital = hospital;

        if (this.hospital == null) {
            this.hospital = HospitalCache.getInstance().getCurrentHospital();
        }

        if (this.hospital == null) {
            updateHospitalView(true);
        } else {
            // Paired with hideLoading in accountCallback. The id is sent as a string.
            showLoading();
            ApiRequests.getGuardAccountInfo(String.valueOf(this.hospital.id), accountCallback);
        }

    }

    public void refreshUserInfo() {
        nameText.setText(UserSession.getUser().name);

        imagePath = UserSession.getUser().imagePath;

        AppUtils.displayImageWithPlaceholder("/" + imagePath, photoView, R.drawable.icon_user_default);

        // Gender 1 shows the man icon; any other value shows the woman icon.
        if (UserSession.getUser().gender == 1) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_info_man, sexIcon);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_info_woman, sexIcon);
        }
        gender = UserSession.getUser().gender;
        currentYear = String.valueOf(calendar.get(Calendar.YEAR));
        // Takes the first four characters of birth as the year; a birth string shorter than four
        // characters makes substring throw.
        birthYear = UserSession.getUser().birth.substring(0, 4);
        ageText.setText(AppUtils.subtract(currentYear, birthYear));

        // So each profile refresh also reloads the account totals for the current hospital.
        setHospital(HospitalCache.getInstance().getCurrentHospital());
    }

    @Event(R.id.my_hos_more)
    private void toChooseHos(View view) {
        startActivity(new Intent(getActivity(), MyHospitalActivity.class));
    }

    /**
     * 余额
     */
    @Event(R.id.my_balance_ll)
    private void toBalanceDetail(View view) {
        // The balance screen gets hos_id and deposit only after accountInfo has loaded; before
        // that the user sees a no-data toast.
        if (accountInfo == null) {
            showToast(R.string.no_data);
        } else {
            Intent intent = new Intent(getContext(), AccountRemainingSumActivity.class);
            intent.putExtra("hos_id", hospital.id);
            intent.putExtra("deposit", accountInfo.deposit);
            startActivity(intent);
        }
    }

    /**
     * 代金券
     */
    @Event(R.id.my_vouchers_ll)
    private void toVouchersDetail(View view) {
        // Unlike the balance screen, this passes the hospital id under the key companyId. It does
        // not check accountInfo.
        Intent intent = new Intent(getContext(), AccountCouponActivity.class);
        intent.putExtra("companyId", hospital.id);
        startActivity(intent);
    }

    /**
     * 积分
     */
    @Event(R.id.my_integral_ll)
    private void toIntegralDetail(View view) {
        // Uses the same companyId key as the coupon screen.
        Intent intent = new Intent(getContext(), AccountPointListActivity.class);
        intent.putExtra("companyId", hospital.id);
        startActivity(intent);
    }
}

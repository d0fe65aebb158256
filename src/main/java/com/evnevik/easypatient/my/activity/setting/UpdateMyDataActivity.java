/*
 * Lets the signed-in user edit their profile: avatar, name, gender and birth date. Name, gender
 * and birth edits stay in the views and the `birth` field until the action-bar save validates them
 * and sends them through ApiRequests.updateUserInfo. A new avatar goes camera or album → crop →
 * immediate upload, and imageCallback stores the returned path in UserSession so the later save
 * sends it. After a successful save, saveCallback copies the edited values into UserSession and
 * then pushes the avatar and name to the NIM user card. Only changed values are pushed, using the
 * flags set by the upload and by hasChanges.
 */
package com.evnevik.easypatient.my.activity.setting;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevik.easypatient.AppConfig;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.common.response.BaseResp;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.ImageUtils;
import com.evnevik.easypatient.common.utils.LogUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.utils.permissions.AfterPermissionGranted;
import com.evnevik.easypatient.common.utils.permissions.PermissionHelper;
import com.evnevik.easypatient.common.view.ActionSheetDialog;
import com.evnevik.easypatient.common.view.CircleImageView;
import com.evnevik.easypatient.common.view.MyActionbar;
import com.evnevik.easypatient.common.view.MyAlertDialog;
import com.evnevik.easypatient.common.view.MyTimePickerView;
import com.evnevik.easypatient.my.bean.UserImagePath;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting_message)
public class UpdateMyDataActivity extends BaseActivity implements PermissionHelper.PermissionCallbacks, MyTimePickerView.TimeCallback {

    @ViewInject(R.id.setting_save_ma)
    private MyActionbar actionbar;
    @ViewInject(R.id.message_sex_tv)
    private TextView sexText;
    @ViewInject(R.id.set_name_tv)
    private TextView nameText;
    @ViewInject(R.id.message_birther_tv)
    private TextView birthText;
    @ViewInject(R.id.message_photo_civ)
    private CircleImageView photoImage;
    @ViewInject(R.id.message_choose_detail_tv)
    private TextView detailText;
    @ViewInject(R.id.message_birther_iv)
    private ImageView birthArrow;
    @ViewInject(R.id.message_sr_tv)
    private TextView calendarTypeText;
    @ViewInject(R.id.message_wheel_ll)
    private MyTimePickerView timeWheel;

    private boolean wheelShown = false; // 日期选择item是否已显示
    /**
     * Read from the session when the activity is built. After getTime it holds the server format
     * "yyyy-MM-dd HH:mm:ss". hasChanges compares it with the session value, and it is sent
     * unchanged in the save request.
     */
    private String birth = UserSession.getUser().birth;
    /**
     * Captured when the name dialog opens so the dialog's edit box is prefilled with the current
     * name.
     */
    private String originalName;

    /**
     * Recomputed on every popSexPick so the currently selected gender is drawn in R.color.red_sex
     * and the other in R.color.popcolor.
     */
    private int womenColor;
    private int manColor;

    /**
     * Null until prepareUploadDir runs. Every file path built in onActivityResult depends on it,
     * so both picture sources call prepareUploadDir before launching.
     */
    private File uploadDir; // 头像上传文件夹
    /**
     * Set only after the server accepts an uploaded image. hasChanges counts it, so an avatar
     * upload alone is enough to allow a save.
     */
    private boolean avatarChanged = false; // 头像是否改变
    /**
     * Written by hasChanges just before the save request and read by syncName once the save
     * succeeds.
     */
    private boolean nameChanged = false; // 名字是否改变


    // 普通请求回调
    private HttpRequestCallback simpleCallback = new HttpRequestCallback(this) {

        @Override
        protected void timeOut() {
        }

        @Override
        protected void requestOK(String result) {
            closeDialog();

            if (AppUtils.isResponseSuccess(result)) {
                showToast(result);
            } else {
                showToast(AppUtils.getResponseDesc(result));
            }
        }
    };

    // 上传头像请求回调
    private HttpRequestCallback imageCallback = new HttpRequestCallback(this) {

        @Override
        protected void timeOut() {
        }

        @Override
        protected void requestOK(String result) {
            closeDialog();

            if (AppUtils.isResponseSuccess(result)) {
                // 解析该json串
                Type type = new TypeToken<BaseResp<UserImagePath>>() {
                }.getType();
                BaseResp<UserImagePath> resp = new Gson().fromJson(result, type);
                avatarChanged = true;
                // The save action reads UserSession.getUser().imagePath, so storing the URL here
                // is what makes a later save include the new avatar.
                UserSession.updateUserField("imagepath", resp.content.url);

                showToast(R.string.success);
            } else {
                showToast(AppUtils.getResponseDesc(result));
            }
        }
    };

    // 保存数据
    private HttpRequestCallback saveCallback = new HttpRequestCallback(this) {

        @Override
        protected void timeOut() {
            showToast(getString(R.string.net_error));
        }

        @Override
        protected void requestOK(String result) {
            closeDialog();

            // The session is updated from the on-screen values rather than from the server reply.
            // The gender label is turned back into its code with genderToCode, the same conversion
            // the request used.
            if (AppUtils.isResponseSuccess(result)) {
                // 修改session数据
                UserSession.updateUserField("birth", birth);
                UserSession.updateUserField("name", nameText.getText().toString());
                UserSession.updateUserField("gender", AppUtils.genderToCode(sexText.getText().toString()));

                showToast(R.string.success);

                // Runs after the session update because both sync methods read the new image path
                // and name from UserSession.
                syncAvatar();
                syncName();
            } else {
                showToast(AppUtils.getResponseDesc(result));
            }
        }
    };

    @Override
    protected void initView() {
        // The wheel and both date labels start at today. bindUserInfo then replaces the labels
        // with the stored birth date, or blanks them, but leaves the wheel on today.
        Date date = new Date(System.currentTimeMillis());
        timeWheel.setTimeCallback(this);
        timeWheel.setTime(date);
        detailText.setText(AppUtils.formatDate(date, "yyyy年M月dd日"));
        birthText.setText(AppUtils.formatDate(date, "yyyy年M月dd日"));

        bindUserInfo();
    }

    /**
     * 装载用户信息
     */
    private void bindUserInfo() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_user_default)          //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_user_default)  //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_user_default)       //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory()                        //设置下载的图片是否缓存在内存中
                .cacheOnDisc()                        //设置下载的图片是否缓存在SD卡中
                .build();
        // The stored image path is a relative path appended to the server's root. If the path is
        // empty, the default icon from the options is shown.
        ImageLoader.getInstance().displayImage(AppConfig.serverUrl + "/" + UserSession.getUser().imagePath, photoImage, options);
        nameText.setText(UserSession.getUser().name);
        sexText.setText(AppUtils.getGenderName());
        // A valid stored date is converted from the server format to the display format. For
        // example, "1990-05-07 00:00:00" becomes "1990年5月07日": M gives an unpadded month, dd a
        // two-digit day. An invalid date leaves both labels empty, so the save skips its
        // future-date check.
        if (AppUtils.isBirthDateValid()) {
            birthText.setText(AppUtils.convertDate(UserSession.getUser().birth, "yyyy-MM-dd HH:mm:ss", "yyyy年M月dd日"));
            detailText.setText(AppUtils.convertDate(UserSession.getUser().birth, "yyyy-MM-dd HH:mm:ss", "yyyy年M月dd日"));
        } else {
            birthText.setText("");
            detailText.setText("");
        }
    }

    /**
     * 同步头像至nim名片
     */
    private void syncAvatar() {
        // Does nothing unless an upload succeeded in this screen. The NIM result code is ignored,
        // and the callback only logs.
        if (avatarChanged) {
            Map<UserInfoFieldEnum, Object> fields = new HashMap<UserInfoFieldEnum, Object>(1);
            fields.put(UserInfoFieldEnum.AVATAR, UserSession.getUser().imagePath);
            NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper<Void>() {
                @Override
                public void onResult(int code, Void result, Throwable exception) {
                    LogUtils.logInfo("head update");
                }
            });
        }
    }

    /**
     * 同步nim名片
     */
    private void syncName() {
        // Sends the session name, which saveCallback has just set from the name label. The NIM
        // outcome is only logged.
        if (nameChanged) {
            Map<UserInfoFieldEnum, Object> fields = new HashMap<UserInfoFieldEnum, Object>(1);
            fields.put(UserInfoFieldEnum.Name, UserSession.getUser().name);
            NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper<Void>() {
                @Override
                public void onResult(int code, Void result, Throwable exception) {
                    LogUtils.logInfo("name update");
                }
            });
        }
    }

    /**
     * 弹出选择头像框
     */
    @Event(R.id.message_photo_civ)
    private void changePhoto(View view) {
        // The camera item goes through takePhoto so the CAMERA permission is checked first. The
        // album item only has to create the upload directory, because the cropped result is later
        // read from head.jpg inside it.
        new ActionSheetDialog(this).builder()
                .addSheetItem(getString(R.string.take_picture), R.color.popcolor,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                takePhoto(); // 拍照
                            }
                        })
                .addSheetItem(getString(R.string.picture_fromlocal), R.color.popcolor,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                prepareUploadDir();

                                // 打开系统相册
                                ImageUtils.openAlbum(UpdateMyDataActivity.this);
                            }
                        }).show();
    }

    /**
     * 准备头像上传路径
     */
    private void prepareUploadDir() {
        // One directory per user id under AppConfig.storagePath. Both the camera capture and the
        // crop output use head.jpg in this directory, so a new picture replaces the previous one.
        uploadDir = new File(AppConfig.storagePath, "/upload/" + UserSession.getUser().id + "/"); //头像上传路径

        // 创建路径
        if (!uploadDir.exists()) {
            uploadDir.mkdirs();
        }
    }


    /*
     * 切换日期显示与日期选择器
	 */
    private void refreshBirthViews() {
        // While the wheel is open, the summary labels become INVISIBLE and detailText shows the
        // picked date. When it closes, the wheel is set GONE so it takes no layout space.
        if (wheelShown) {
            calendarTypeText.setVisibility(View.INVISIBLE);
            birthText.setVisibility(View.INVISIBLE);
            detailText.setVisibility(View.VISIBLE);
            timeWheel.setVisibility(View.VISIBLE);
        } else {
            calendarTypeText.setVisibility(View.VISIBLE);
            birthText.setVisibility(View.VISIBLE);
            detailText.setVisibility(View.INVISIBLE);
            timeWheel.setVisibility(View.GONE);
        }
    }

    /**
     * 修改姓名
     */
    @Event(R.id.message_name_ll)
    private void editName(View view) {
        // The dialog only edits the label. The new name reaches the server and the session only
        // when the user saves.
        originalName = nameText.getText().toString();

        MyAlertDialog.DialogCallback callBack = new MyAlertDialog.DialogCallback() {
            @Override
            public void getText(String msg) {
                // Trimming here means the length and character checks at save time see the name
                // without leading or trailing spaces.
                nameText.setText(msg.trim());
            }
        };
        new MyAlertDialog(mContext).builder()
                .setEdit(true, originalName)
                .setCallback(callBack)
                .setLeftButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setRightButton(getString(R.string.update), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setTitle(getString(R.string.update_name))
                .show();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initActionbar() {
        actionbar.setRightTv(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存数据
                String nickName = nameText.getText().toString();

                // Accepts 1 to 16 UTF-16 chars; each common Chinese character counts as one. A
                // 17-character name is rejected before the pattern is tried.
                if (nickName.length() > 16 || nickName.length() < 1) {
                    showToast(R.string.nick_name_error);
                } else {
                    // 禁止出现特殊符号
                    Pattern p = Pattern.compile("^[\\u4E00-\\u9FA5A-Za-z0-9\\s]+$");
                    if (!p.matcher(nickName).matches()) {
                        showToast(getString(R.string.wrong_nick_name));
                    } else if (!birthText.getText().toString().equals("") && AppUtils.isFutureDate(birthText.getText().toString())){ // 未来时间校验
                        showToast(R.string.date_pass);
                    } else {
                        // hasChanges must run here, not only as a guard, because it also sets
                        // nameChanged for syncName.
                        if (hasChanges()) {
                            showDialog();
                            // The image path comes from the session, where imageCallback put any
                            // newly uploaded URL. `birth` is already in server format.
                            ApiRequests.updateUserInfo(UserSession.getUser().imagePath, nickName,
                                    AppUtils.genderToCode(sexText.getText().toString()), birth, saveCallback);
                        } else {
                            showToast(R.string.isNoChange);
                        }
                    }
                }
            }
        });

        actionbar.setRightTvColor(getResources().getColor(R.color.white));
    }

    /**
     * 检测数据是否发生变化
     */
    private boolean hasChanges() {
        // Gender is compared as strings: the code from the label against String.valueOf of the
        // stored gender. The birth comparison uses the server-format strings on both sides.
        nameChanged = !nameText.getText().toString().equals(UserSession.getUser().name);
        LogUtils.logInfo("name change " + nameChanged);
        return nameChanged || !AppUtils.genderToCode(sexText.getText().toString()).equals(String.valueOf(UserSession.getUser().gender))
                || !birth.equals(UserSession.getUser().birth) || avatarChanged;
    }

    /**
     * The value 1 matches the request code passed to requestPermissions below, which ties a grant
     * back to this method.
     */
    @AfterPermissionGranted(1)
    private void takePhoto() {
        String[] perms = {Manifest.permission.CAMERA};
        if (PermissionHelper.hasPermissions(this, perms)) {
            prepareUploadDir();

            // 开启相机
            ImageUtils.openCamera(this, new File(uploadDir, "head.jpg"));
        } else {
            PermissionHelper.requestPermissions(this, "您关闭了拍照权限，是否打开？", 1, perms);
        }
    }

    /**
     * Request codes 0 and 1 are crop results, started with 0 for an album picture and 1 for a
     * camera picture. REQUEST_ALBUM and REQUEST_CAMERA are the picker results. Java rejects
     * duplicate case labels, so those constants cannot be 0 or 1. A cancelled crop reopens the
     * matching source; any other cancel shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == 1) {
                // 重新开启相机
                ImageUtils.openCamera(this, new File(uploadDir, "head.jpg"));
            } else if (requestCode == 0) {
                // 重新开启相册
                ImageUtils.openAlbum(this);
            } else {
                showToast(R.string.cancel);
            }
        } else {

            switch (requestCode) {
                case 0:
                case 1:
                    if (intent != null) {
                        // The crop result is read into a bitmap and stored in head.jpg, and that
                        // same file is uploaded. The bitmap is shown right away, before the upload
                        // reply arrives.
                        File file = new File(uploadDir, "head.jpg");
                        Bitmap bitmap;
                        bitmap = ImageUtils.getCroppedBitmap(intent, file);
                        showDialog();

                        // 发起图像上传请求
                        ApiRequests.uploadHead("image", file, imageCallback);
                        photoImage.setImageBitmap(bitmap);
                    }
                    break;
                case ImageUtils.REQUEST_ALBUM:
                    // 从相册图片中获取

                    // 裁剪图片信息
                    ImageUtils.startCrop(this, intent.getData(), 0);
                    break;
                case ImageUtils.REQUEST_CAMERA:
                    // The camera wrote to head.jpg in uploadDir. That file is cropped under code
                    // 1, but only when external storage is mounted.
                    if (AppUtils.isSdCardMounted()) {
                        // 裁剪图片信息
                        ImageUtils.startCrop(this, Uri.fromFile(new File(uploadDir, "head.jpg")), 1);
                    }else {
                        showToast(R.string.no_sdcard);
                    }
                    break;
                default:
                    break;
            }
            // Reached only on the non-cancel path, after the local handling above.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }


    /**
     * 弹出性别选择
     */
    @Event(R.id.message_sex_ll)
    private void popSexPick(View view) {
        // Any label other than the women string, including an empty one, highlights the man item.
        if (sexText.getText().toString().equals(getString(R.string.women))) {
            womenColor = R.color.red_sex;
            manColor = R.color.popcolor;
        } else {
            womenColor = R.color.popcolor;
            manColor = R.color.red_sex;
        }
        new ActionSheetDialog(mContext).builder()
                .addSheetItem(getString(R.string.women), womenColor,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                sexText.setText(R.string.women);
                            }
                        })
                .addSheetItem(getString(R.string.man), manColor,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                sexText.setText(R.string.man);
                            }
                        }).show();
    }


    /**
     * 弹出日期/时间选择,同时更换日期选择item以及生日
     */
    @Event(R.id.message_birth_ll)
    private void popTimePick(View view) {
        // Each tap flips between showing the wheel and showing the summary. The arrow's selected
        // state follows the same flag.
        wheelShown = !wheelShown;
        birthArrow.setSelected(wheelShown);
        refreshBirthViews();
    }

    /**
     * 返回选择的时间
     */
    @Override
    public void getTime(String time) {
        // The wheel reports "yyyy-MM-dd". The value is stored in the server format for saving and
        // shown in the display format, so "1990-05-07" is displayed as "1990年5月07日".
        birth = AppUtils.convertDate(time, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss");
        detailText.setText(AppUtils.convertDate(time, "yyyy-MM-dd", "yyyy年M月dd日"));
        birthText.setText(AppUtils.convertDate(time, "yyyy-MM-dd", "yyyy年M月dd日"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded to PermissionHelper, which reports through onPermissionsGranted or
        // onPermissionsDenied below and runs the matching @AfterPermissionGranted method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The camera opens from takePhoto, which runs again through @AfterPermissionGranted(1).
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the camera permission is requested in this activity, so any denial is reported as
        // the camera permission being off.
        showToast("您关闭了拍照权限");
    }
}

/*
 * Shows a doctor's profile from a DoctorDetail passed in the intent under "data". The avatar,
 * header image, name, introduction and tag line are filled at once. Two requests, both keyed by
 * "staff_" plus the doctor's user id, then fetch the verification status and the doctor's
 * hospitals and roles. Each callback updates only its own view, so the two responses may arrive in
 * either order. The window draws under transparent system bars, and a scroll listener darkens the
 * status bar icons once the scroll view reports the header visible.
 */
package com.evnevik.easypatient.message.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevik.easypatient.AppConfig;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.bean.DoctorDetail;
import com.evnevik.easypatient.common.bean.SpecialProject;
import com.evnevik.easypatient.common.bean.StaffRoles;
import com.evnevik.easypatient.common.bean.UserAuthInfo;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.response.BaseArrayResp;
import com.evnevik.easypatient.common.response.BaseResp;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.FadingScrollView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.common.ui.imageview.HeadImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_doctor_detail_new)
public class DoctorDetailActivity extends BaseActivity {
    @ViewInject(R.id.doctor_detail_ma)
    private LinearLayout fadingLayout;
    @ViewInject(R.id.doctor_data_approve_img)
    private ImageView approveImg;
    @ViewInject(R.id.head_bg_img)
    private ImageView headBgImg;
    @ViewInject(R.id.doctor_head_hiv)
    private HeadImageView headImage;
    @ViewInject(R.id.doctor_special_tv)
    private TextView specialTv;
    @ViewInject(R.id.doctor_introduce_tv)
    private TextView introduceTv;
    @ViewInject(R.id.hospital_name_tv)
    private TextView hospitalNameTv;
    @ViewInject(R.id.doctor_name_tv)
    private TextView doctorNameTv;
    @ViewInject(R.id.nac_root)
    private FadingScrollView scrollView;

    private DoctorDetail detail;
    private UserAuthInfo authInfo;
    private String staffKey;

    /**
     * Parses the verification info and sets the badge. Only auditStatus 2 shows it, with the
     * approved icon; statuses 0, 1, 3 and 4 hide it, and any other value leaves the badge as it
     * was. A failed response or a timeout changes nothing.
     */
    private HttpRequestCallback authCallback = new HttpRequestCallback(mContext, false) {
        @Override
        protected void requestOK(String resp) {
            closeDialog();
            if (AppUtils.isResponseSuccess(resp)) {
                Type type = new TypeToken<BaseResp<UserAuthInfo>>() {}.getType();
                BaseResp<UserAuthInfo> respInfo;
                respInfo = new Gson().fromJson(resp, type);
                authInfo = respInfo.content;
                switch (authInfo.auditStatus) {
                    case 0:
                        approveImg.setVisibility(View.GONE);
                        break ;

                    case 1:
                        approveImg.setVisibility(View.GONE);
                        break ;

                    case 2://已认证
                        approveImg.setVisibility(View.VISIBLE);
                        approveImg.setImageResource(R.drawable.icon_approve_ok);
                        break ;

                    case 3:
                        approveImg.setVisibility(View.GONE);
                        break ;

                    case 4:
                        approveImg.setVisibility(View.GONE);
                        break ;

                    default:
                        break ;
                }
            }
        }

        @Override
        protected void timeOut() {
        }
    };

    /**
     * Builds the hospital line by appending company_name(role) for each returned entry with no
     * separator, so two entries give "X(r1)Y(r2)" and an empty array gives empty text. A failed
     * response or a timeout leaves the view unchanged.
     */
    private HttpRequestCallback staffRolesCallback = new HttpRequestCallback(mContext, false) {
        @Override
        protected void requestOK(String resp) {
            closeDialog();
            if (AppUtils.isResponseSuccess(resp)) {
                Type type = new TypeToken<BaseArrayResp<StaffRoles>>() {}.getType();
                BaseArrayResp<StaffRoles> respInfo;
                respInfo = new Gson().fromJson(resp, type);
                StringBuilder sb = new StringBuilder("");
                for (StaffRoles sr : respInfo.content) {
                    sb.append(sr.company_name).append("(").append(sr.role).append(")");
                }
                hospitalNameTv.setText(sb.toString());
            }
        }

        @Override
        protected void timeOut() {
        }
    };

    /**
     * Prefixes every project name with a space, so names A and B give " A B" and an empty list
     * gives an empty string.
     */
    private String joinSpecialProjects(ArrayList<SpecialProject> specialProjects) {
        StringBuilder sb = new StringBuilder("");
        for (SpecialProject sp : specialProjects) {
            sb.append(" ").append(sp.name);
        }
        return sb.toString();
    }

    @Override
    protected void initActionbar() {
    }

    @Override
    protected void initListener() {
        // Switches the status bar icons to dark through three separate helpers, two of them
        // vendor-specific; nothing in this listener switches them back.
        scrollView.setListener(new FadingScrollView.AlphaListener() {
            @Override
            public void onVisible() {
                AppUtils.setDarkStatusIcon(DoctorDetailActivity.this);
                AppUtils.setMiuiStatusBarDarkMode(getWindow(), true);
                AppUtils.setMeizuStatusBarDarkIcon(getWindow(), true);
            }
        });
    }

    @Override
    protected void initStatusBar() {
        // Must run before inject, because inject applies the @ContentView layout and Android
        // refuses window features requested after content is set.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        x.view().inject(this);
        // The status and navigation bar colour setters exist only from API 21. The layout flags
        // let content draw behind both bars, which are then made transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void initView() {
        // The header starts fully transparent. The same layout is given to the scroll view as both
        // the fading view and the height reference.
        fadingLayout.setAlpha(0);
        scrollView.setFadingView(fadingLayout);
        scrollView.setFadingHeightView(fadingLayout);

        // Expects a DoctorDetail whose staff and staffExtend are filled. staffKey is built once
        // here and shared by both requests below.
        detail = getIntent().getParcelableExtra("data");
        staffKey = "staff_" + detail.staffExtend.user;
        // The image path is joined to the server URL with "/". The same image serves as the
        // avatar, with the default doctor icon as placeholder, and as the header background.
        AppUtils.displayImageWithPlaceholder(AppConfig.serverUrl + "/" + detail.staffExtend.imagePath, headImage, R.drawable.icon_doctor_default);
        AppUtils.displayImage(AppConfig.serverUrl + "/" + detail.staffExtend.imagePath, headBgImg);
        setText(doctorNameTv, detail.staff.name);
        setText(introduceTv, detail.staffExtend.memo);
        setText(specialTv, joinSpecialProjects(detail.tags));

        // Both requests are sent independently. Neither depends on the other's result.
        ApiRequests.getAuthInfo(staffKey, authCallback);
        ApiRequests.getStaffCompanyRoles(staffKey, staffRolesCallback);
    }
}

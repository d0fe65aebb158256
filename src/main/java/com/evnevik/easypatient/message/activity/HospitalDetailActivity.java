/*
 * Shows one hospital, passed under "data", and lets the patient bind it, pin it and mute its
 * notices. Bind state comes from whether HospitalCache already holds a hospital with the same id.
 * A bound hospital shows account rows and requests balance, coupons and points; an unbound one
 * shows the bind button and the introduction instead. Confirming a bind calls the server, adds the
 * hospital to the cache and returns to MainActivity. Pinning goes through setCompanyTop, and the
 * notice switch flips the IM notification setting of "company_admin_" plus the hospital id, which
 * is re-read on every resume.
 */
package com.evnevik.easypatient.message.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevik.easypatient.AppConfig;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.common.response.BaseResp;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.CircleImageView;
import com.evnevik.easypatient.common.view.FadingScrollView;
import com.evnevik.easypatient.common.view.MenuItem;
import com.evnevik.easypatient.common.view.MyAlertDialog;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.main.bean.Hospital;
import com.evnevik.easypatient.my.activity.accountIntegral.AccountCouponActivity;
import com.evnevik.easypatient.my.activity.accountIntegral.AccountPointListActivity;
import com.evnevik.easypatient.my.activity.accountIntegral.AccountRemainingSumActivity;
import com.evnevik.easypatient.my.activity.hospital.HospitalIntroduceActivity;
import com.evnevik.easypatient.my.bean.GuardAccountInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_hospital_detail)
public class HospitalDetailActivity extends BaseActivity {
    @ViewInject(R.id.message_hospital_civ)
    private CircleImageView hospitalAvatar;
    @ViewInject(R.id.message_hospital_name_tv)
    private TextView nameTv;
    @ViewInject(R.id.message_hospital_address_tv)
    private TextView addressTv;
    @ViewInject(R.id.hospital_img_bottom_bind_tv)
    private TextView bindTv;
    @ViewInject(R.id.hospital_is_top_img)
    private MenuItem topItem;
    @ViewInject(R.id.hos_coupon_ll)
    private LinearLayout couponLayout;
    @ViewInject(R.id.hospital_new_msg_img)
    private MenuItem newMsgItem;
    @ViewInject(R.id.history_msg_tv)
    private MenuItem historyItem;
    @ViewInject(R.id.my_balance_count)
    private TextView balanceTv;
    @ViewInject(R.id.my_vouchers_count)
    private TextView vouchersTv;
    @ViewInject(R.id.my_integral_count)
    private TextView integralTv;
    @ViewInject(R.id.bind_switch_ll)
    private LinearLayout bindSwitchLayout;
    @ViewInject(R.id.hos_introduce_ll)
    private LinearLayout introduceLayout;
    @ViewInject(R.id.head_bg)
    private ImageView headBg;
    @ViewInject(R.id.scroll_layout)
    private FadingScrollView scrollView;
    @ViewInject(R.id.action_ll)
    private LinearLayout actionLayout;

    /**
     * hospital is the intent value. bound is set from the cache or by markBound, top starts from
     * hospital.isTop and is flipped by topCallback, and notifyEnabled mirrors the IM SDK setting.
     */
    private Hospital hospital;
    private GuardAccountInfo guardAccount;
    private String adminKey;
    private ArrayList<Hospital> hospitals = new ArrayList<>();
    private boolean bound = false;
    private boolean top = false;
    private boolean notifyEnabled = false;
    /**
     * The toast is chosen from the old top value before flipping. For example, top false gives the
     * set-top toast, then top becomes true and the checkbox is selected, dimmed to 0.4 and made
     * unclickable. No branch restores alpha or clickability after an unpin.
     */
    private HttpRequestCallback topCallback = new HttpRequestCallback(this) {
        @Override
        protected void requestOK(String resp) {
            closeDialog();
            if (AppUtils.isResponseSuccess(resp)) {
                if (top) {
                    showToast(R.string.cancel_top_ok);
                } else {
                    showToast(R.string.set_top_ok);
                }
                top = !top;
                topItem.getCheckboxImg().setSelected(top);
                if (top) {
                    topItem.getCheckboxImg().setAlpha(0.4f);
                    topItem.getCheckboxImg().setClickable(false);
                }
                HospitalCache.getInstance().setCurrentHospital(hospital);
            } else {
                showToast(R.string.set_top_fail);
            }
        }

        @Override
        protected void timeOut() {
            showToast(R.string.set_top_fail);
            closeDialog();
        }
    };
    /**
     * Order matters: updateBindState(true) starts the account request and markBound adds the
     * hospital to the cache before MainActivity opens and this screen finishes. On failure the
     * server's description is shown.
     */
    private HttpRequestCallback bindCallback = new HttpRequestCallback(this) {
        @Override
        protected void requestOK(String resp) {
            closeDialog();
            if (AppUtils.isResponseSuccess(resp)) {
                showToast(R.string.bind_ok);
                updateBindState(true);
                markBound(true);
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                showToast(AppUtils.getResponseDesc(resp));
            }
        }

        @Override
        protected void timeOut() {
            closeDialog();
            showToast(R.string.service_no_response);
        }
    };
    /**
     * Lowercases the whole body, values included, before parsing, so the JSON keys match the
     * lowercase fields deposit, coupon and point. The parsed account is kept for toBalanceDetail.
     */
    private HttpRequestCallback guardCallback = new HttpRequestCallback(this) {
        @Override
        protected void requestOK(String resp) {
            if (AppUtils.isResponseSuccess(resp)) {
                resp = resp.toLowerCase();
                Type type = new TypeToken<BaseResp<GuardAccountInfo>>() {}.getType();
                BaseResp<GuardAccountInfo> accountResp = new Gson().fromJson(resp, type);
                guardAccount = accountResp.content;
                balanceTv.setText(String.valueOf(accountResp.content.deposit));
                vouchersTv.setText(String.valueOf(accountResp.content.coupon));
                integralTv.setText(String.valueOf(accountResp.content.point));
            } else {
                showToast(AppUtils.getResponseDesc(resp));
            }
        }
    };

    private void showHospitalInfo() {
        nameTv.setText(hospital.companyName);
        // Joins area and street address with no separator. A missing part becomes "" rather than
        // "null", so a missing area shows just the street address.
        addressTv.setText((TextUtils.isEmpty(hospital.areaAddress) ? "" : hospital.areaAddress)
                + (TextUtils.isEmpty(hospital.address) ? "" : hospital.address));
        // The logo is appended to serverUrl with no "/" between them, so the logo path must supply
        // its own. The same image fills the avatar and the header background.
        AppUtils.displayImageWithPlaceholder(AppConfig.serverUrl + hospital.logo, hospitalAvatar, R.drawable.icon_hospital_default);
        AppUtils.displayImageWithPlaceholder(AppConfig.serverUrl + hospital.logo, headBg, R.drawable.icon_hospital_default);
        // A selected newMsgItem means notifications are off, matching onResume and
        // toggleMessageNotify.
        newMsgItem.setSelected(!notifyEnabled);
    }

    /**
     * The parameter shadows the field and leaves it untouched; only markBound and refreshTopState
     * change the field. Bound hides the bind button and introduction, shows the switch and coupon
     * rows, and fetches the account figures.
     */
    private void updateBindState(boolean bound) {
        bindTv.setVisibility(bound ? View.GONE : View.VISIBLE);
        bindSwitchLayout.setVisibility(bound ? View.VISIBLE : View.GONE);
        couponLayout.setVisibility(bound ? View.VISIBLE : View.GONE);
        introduceLayout.setVisibility(bound ? View.GONE : View.VISIBLE);
        if (bound) {
            ApiRequests.getGuardAccountInfo(String.valueOf(hospital.id), guardCallback);
        }
    }

    @Override
    protected void initActionbar() {
    }

    @Override
    protected void initListener() {
        // The dialog opens before the IM call and is closed in every callback branch of
        // toggleMessageNotify.
        newMsgItem.getCheckboxImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
                toggleMessageNotify();
            }
        });
        topItem.getCheckboxImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only unpinned hospitals send a request, and always with true; the @Event handler
                // toggleTop sends !top without this guard.
                if (!top) {
                    showDialog();
                    ApiRequests.setCompanyTop(hospital.id, !top, topCallback);
                }
            }
        });
        scrollView.setListener(new FadingScrollView.AlphaListener() {
            @Override
            public void onVisible() {
                AppUtils.setDarkStatusIcon(HospitalDetailActivity.this);
                AppUtils.setMiuiStatusBarDarkMode(getWindow(), true);
                AppUtils.setMeizuStatusBarDarkIcon(getWindow(), true);
            }
        });
        // Opens the notice list in history mode. The id is passed as a string, which
        // HospitalNoticeActivity parses with Long.valueOf.
        historyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HospitalNoticeActivity.class);
                intent.putExtra("ishistory", true);
                intent.putExtra("hospital", "" + hospital.id);
                startActivity(intent);
            }
        });
    }

    /**
     * bound is only ever set true here, never reset, so it stays false unless a cached hospital
     * has the same id. The cast requires getHospitals to return an ArrayList. The pin state is
     * then taken from the hospital itself, and a pinned checkbox is locked in the same way as in
     * topCallback.
     */
    private void refreshTopState() {
        hospitals = (ArrayList<Hospital>) HospitalCache.getInstance().getHospitals();
        //判断当前是否绑定
        for (Hospital element : hospitals) {
            if (element.id == hospital.id) {
                bound = true;
                break;
            }
        }
        // 刷新置顶状态
        top = hospital.isTop;
        topItem.getCheckboxImg().setSelected(top);
        if (top) {
            topItem.getCheckboxImg().setAlpha(0.4f);
            topItem.getCheckboxImg().setClickable(false);
        }
        updateBindState(bound);
    }

    /**
     * Only true adds the hospital to the cache; false just clears the flag.
     */
    private void markBound(boolean bound) {
        this.bound = bound;
        if (this.bound) {
            HospitalCache.getInstance().addHospital(hospital);
        }
    }

    /**
     * Starts with light status bar icons; the scroll listener in initListener switches them to
     * dark. Views are injected only after the bar setup.
     */
    @Override
    protected void initStatusBar() {
        AppUtils.setTransparentStatusBar(this);
        AppUtils.setMiuiStatusBarDarkMode(getWindow(), false);
        AppUtils.setMeizuStatusBarDarkIcon(getWindow(), false);
        x.view().inject(this);
    }

    @Override
    protected void initView() {
        // The action bar layout serves as both the fading view and the height reference.
        scrollView.setFadingView(actionLayout);
        scrollView.setFadingHeightView(actionLayout);
        hospital = getIntent().getParcelableExtra("data");
        if (hospital != null) {
            showHospitalInfo();
            refreshTopState();
        }
        // The IM account whose notification setting the switch controls.
        adminKey = "company_admin_" + hospital.id;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a change made elsewhere is reflected here.
        notifyEnabled = NIMClient.getService(FriendService.class).isNeedMessageNotify(adminKey);
        newMsgItem.setSelected(!notifyEnabled);
    }

    /**
     * Cancel only dismisses the dialog. Confirm sends the hospital id as a string, and the result
     * arrives in bindCallback.
     */
    @Event(value = R.id.hospital_img_bottom_bind_tv)
    private void bind(View v) {
        new MyAlertDialog(mContext).builder().setTitle(getResources().getString(R.string.hospital_bind_hospital)).
                setMsg(getResources().getString(R.string.whether_bind_hospital)
                        + hospital.companyName).
                setLeftButton(getResources().getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).
                setRightButton(getResources().getString(R.string.confirm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDialog();
                                ApiRequests.focusHospital(hospital.id + "", bindCallback);
                            }
                        }
                ).show();
    }

    /**
     * Requests the inverse of notifyEnabled. For example, from false the SDK is asked for true; on
     * success the open toast shows, the item is deselected with the old value false, and the flag
     * becomes true, so selected still means off. onFailed shows the open-error toast in both
     * directions, and onException only closes the dialog.
     */
    private void toggleMessageNotify() {
        NIMClient.getService(FriendService.class).setMessageNotify(adminKey, !notifyEnabled)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object param) {
                        closeDialog();
                        if (!notifyEnabled) {
                            showToast(R.string.notice_open_success);
                        } else {
                            showToast(R.string.notice_close_success);
                        }
                        newMsgItem.setSelected(notifyEnabled);
                        notifyEnabled = !notifyEnabled;
                    }

                    @Override
                    public void onFailed(int code) {
                        closeDialog();
                        showToast(R.string.notice_open_error);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        closeDialog();
                    }
                });
    }

    /**
     * Bound to the MenuItem itself rather than its checkbox image. It sends the inverse of top, so
     * unlike the checkbox listener it can also unpin.
     */
    @Event(value = R.id.hospital_is_top_img)
    private void toggleTop(View v) {
        showDialog();
        ApiRequests.setCompanyTop(hospital.id, !top, topCallback);
    }

    @Event(value = R.id.my_balance_ll)
    private void toBalanceDetail(View v) {
        Intent intent = new Intent(this, AccountRemainingSumActivity.class);
        intent.putExtra("hos_id", hospital.id);
        // guardAccount is set only after the account request succeeds for a bound hospital; until
        // then the row opens nothing.
        if (guardAccount == null) return;
        intent.putExtra("deposit", guardAccount.deposit);
        startActivity(intent);
    }

    /**
     * The points list is keyed by companyId, and unlike the balance row it needs no account data.
     */
    @Event(value = R.id.my_integral_ll)
    private void toIntegralDetail(View v) {
        Intent intent = new Intent(this, AccountPointListActivity.class);
        intent.putExtra("companyId", hospital.id);
        startActivity(intent);
    }

    /**
     * The introduction text travels under the key "a". This row is visible only while the hospital
     * is unbound.
     */
    @Event(value = R.id.hos_introduce_ll)
    private void toIntroduction(View v) {
        Intent intent = new Intent(mContext, HospitalIntroduceActivity.class);
        intent.putExtra("a", hospital.memo);
        startActivity(intent);
    }

    /**
     * The coupon row lives in couponLayout, which updateBindState shows only for a bound hospital.
     */
    @Event(value = R.id.hos_coupon_ll)
    private void toVouchersDetail(View v) {
        Intent intent = new Intent(this, AccountCouponActivity.class);
        intent.putExtra("companyId", hospital.id);
        startActivity(intent);
    }
}

/*
 * Hosts three bottom tabs (communication, treatment and my) as fragments sharing one container,
 * and switches between them by hiding every fragment in a transaction and then adding or showing
 * the chosen one. currentIndex records the selected tab: it is saved and restored with the
 * instance state, can be set through the "TYPE" extra of a new intent, and is applied again on
 * each onResume through onClickBottom. At start the activity requests permissions, takes back any
 * fragments restored by tag and fetches the user's hospitals. The first hospital returned is
 * handed to whichever fragments exist at that moment. The communication fragment reports its
 * unread count back to the badge on its tab.
 */
package com.evnevik.easypatient.main.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.common.permission.PermissionHelper;
import com.evnevik.easypatient.common.response.BaseArrayResp;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.cure.fragment.CureFragment;
import com.evnevik.easypatient.main.bean.Hospital;
import com.evnevik.easypatient.message.fragment.CommunicationFragment;
import com.evnevik.easypatient.my.fragment.MyFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements CommunicationFragment.UnreadListener {
    @ViewInject(R.id.mian_bottom_commcunication_ll)
    private RelativeLayout communicationTab;
    @ViewInject(R.id.mian_bottom_treatment_ll)
    private LinearLayout treatmentTab;
    @ViewInject(R.id.mian_bottom_my_ll)
    private LinearLayout myTab;
    @ViewInject(R.id.unread_tv)
    private TextView unreadTv;

    private CommunicationFragment communicationFragment;
    private CureFragment cureFragment;
    private MyFragment myFragment;
    private FragmentManager fragmentManager;
    /**
     * Request code for the startup permission batch, kept apart from code 1, which
     * onRequestPermissionsResult passes on to myFragment.
     */
    private final int permissionRequestCode = 110;//申请内存操作卡和等等的权限 110
    /**
     * 0 is communication, 1 is treatment and 2 is my; onResume reselects the tab named here.
     */
    private int currentIndex = 0;

    @Override
    protected void initView() {
        requestPermissions();
        fragmentManager = getSupportFragmentManager();
        // After a recreation the manager has restored the tabs' fragments: they are taken back,
        // not added again.
        communicationFragment = (CommunicationFragment) fragmentManager.findFragmentByTag("communication");
        if (communicationFragment != null) communicationFragment.setUnreadListener(this);
        cureFragment = (CureFragment) fragmentManager.findFragmentByTag("cure");
        myFragment = (MyFragment) fragmentManager.findFragmentByTag("my");
        // The response arrives asynchronously, so only fragments already created by then receive
        // the hospital from setHospital.
        getMyHospitals();
    }

    private void requestPermissions() {
        PermissionHelper.from(this)
                .setRequestCode(permissionRequestCode)
                .setPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.RECORD_AUDIO)
                .execute();
    }

    /**
     * Every fragment that exists is hidden, so after the caller shows one, exactly that one is
     * visible.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (communicationFragment != null) {
            fragmentTransaction.hide(communicationFragment);
        }
        if (cureFragment != null) {
            fragmentTransaction.hide(cureFragment);
        }
        if (myFragment != null) {
            fragmentTransaction.hide(myFragment);
        }
    }

    @Event({R.id.mian_bottom_commcunication_ll, R.id.mian_bottom_treatment_ll, R.id.mian_bottom_my_ll})
    private void onClickBottom(View view) {
        // All steps go into one transaction: hide all, clear every tab's selection, then add or
        // show the chosen fragment.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        communicationTab.setSelected(false);
        treatmentTab.setSelected(false);
        myTab.setSelected(false);
        switch (view.getId()) {
            case R.id.mian_bottom_commcunication_ll:
                currentIndex = 0;
                communicationTab.setSelected(true);
                // On first use the fragment is added with its tag, so that initView can find it
                // again by that tag after recreation.
                if (communicationFragment == null) {
                    communicationFragment = new CommunicationFragment();
                    communicationFragment.setUnreadListener(this);
                    // The unread listener is attached at creation and when a restored fragment is
                    // taken back, so the badge is wired once for each fragment.
                    fragmentTransaction.add(R.id.main_fragment_fl, communicationFragment, "communication");
                } else {
                    fragmentTransaction.show(communicationFragment);
                }
                break;
            case R.id.mian_bottom_treatment_ll:
                currentIndex = 1;
                treatmentTab.setSelected(true);
                if (cureFragment == null) {
                    cureFragment = new CureFragment();
                    fragmentTransaction.add(R.id.main_fragment_fl, cureFragment, "cure");
                } else {
                    fragmentTransaction.show(cureFragment);
                    // Each time the treatment tab is shown again, it is handed the current
                    // hospital from HospitalCache.
                    cureFragment.setHospital(HospitalCache.getInstance().getCurrentHospital());
                }
                break;
            case R.id.mian_bottom_my_ll:
                currentIndex = 2;
                myTab.setSelected(true);
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    fragmentTransaction.add(R.id.main_fragment_fl, myFragment, "my");
                } else {
                    fragmentTransaction.show(myFragment);
                    // Each time the my tab is shown again, its user info is refreshed.
                    myFragment.refreshUserInfo();
                }
                break;
        }
        // commitAllowingStateLoss avoids the IllegalStateException that commit throws once the
        // state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initActionbar() {

    }

    /**
     * 获取我所关联的医院
     */
    private void getMyHospitals() {
        ApiRequests.getMyHospitals(new HttpRequestCallback(this) {
            @Override
            protected void requestOK(String result) {
                // When the response is not a success, only its description is shown as a toast,
                // and the fragments are left untouched.
                if (AppUtils.isResponseSuccess(result)) {
                    // A TypeToken is needed because the generic element type would otherwise be
                    // erased, and Gson could not build Hospital objects.
                    Type type = new TypeToken<BaseArrayResp<Hospital>>() {
                    }.getType();
                    BaseArrayResp<Hospital> resp = new Gson().fromJson(result, type);
                    // When the list is null or empty, the cache is not updated and each fragment
                    // is given null.
                    if (resp.content != null && !resp.content.isEmpty()) {
                        HospitalCache.getInstance().setHospitals(resp.content);
                        // The first hospital in the list serves as the default.
                        setHospital(resp.content.get(0));
                    } else {
                        setHospital(null);
                    }
                } else {
                    showToast(AppUtils.getResponseDesc(result));
                }
            }
        });
    }

    /**
     * The communication fragment ignores the hospital argument and only reloads its contacts.
     */
    private void setHospital(Hospital hospital) {
        if (communicationFragment != null) {
            communicationFragment.loadContacts();
        }
        if (cureFragment != null) {
            cureFragment.setHospital(hospital);
        }
        if (myFragment != null) {
            myFragment.setHospital(hospital);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded to myFragment, if that tab was opened, and to the fragments
        // that asked for it themselves.
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach myFragment only if the my tab has been opened; otherwise this forward is
        // skipped.
        if (myFragment != null) myFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // If the extra is absent, the current tab is kept. A value of 2, for example, makes the
        // following onResume open the my tab.
        currentIndex = intent.getIntExtra("TYPE", currentIndex);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Request code 1 belongs to myFragment and is passed to it directly, if the my tab
                // was opened.
                if (myFragment != null) myFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            // The startup batch is handed to PermissionHelper; any request code other than 1 or
            // 110 is ignored.
            case permissionRequestCode:
                PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onUnreadCountChanged(int unreadCount) {
        String unreadText;
        // A count of 150 shows "99+", 99 shows "99" and 7 shows "7".
        if (unreadCount > 99) {
            unreadText = "99+";
        } else if (unreadCount == 99) {
            unreadText = "99";
        } else {
            unreadText = "" + unreadCount;
        }
        // The badge is hidden for zero or any negative count.
        unreadTv.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        unreadTv.setText(unreadText);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs before onResume, so the restored index decides which tab is reopened.
        currentIndex = savedInstanceState.getInt("index");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any index outside 0 to 2 leaves the tabs as they are.
        switch (currentIndex) {
            case 0:
                onClickBottom(communicationTab);
                break;
            case 1:
                onClickBottom(treatmentTab);
                break;
            case 2:
                onClickBottom(myTab);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onRestoreInstanceState can reopen the same tab after recreation.
        outState.putInt("index", currentIndex);
    }
}

/*
 * Splash screen that chooses the next screen from the stored first-launch flag and the saved user
 * session. On start it shows the welcome drawable and the version name and reads FIRST_LOGIN,
 * which counts as true when it was never stored. It then either logs into the IM service with the
 * saved user's IM id or moves on after a 600 ms pause. An IM success opens MainActivity after 1000
 * ms more, and an IM failure falls back to the guide or login screen. The two HTTP callbacks store
 * a login response in UserSession and then run the same IM login, so every route to MainActivity
 * passes through imCallback.
 */
package com.evnevik.easypatient.login.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.ImLogin;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.common.bean.User;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.AppVersionUtils;
import com.evnevik.easypatient.common.utils.PreferenceUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {

    @ViewInject(R.id.login_start_img)
    private ImageView startImage;
    @ViewInject(R.id.version_tv)
    private TextView versionText;

    /**
     * Read once in initListener; both checkLoginState and enterNextPage branch on it.
     */
    private boolean firstLogin;
    private String openId;
    private int loginType;
    private String mobile;


    @Override
    protected void initActionbar() {

    }

    @Override
    protected void initListener() {
        String imageUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.welcome));
        ImageLoader.getInstance().displayImage(imageUrl, startImage);
        // Defaults to true when the key was never written, so a fresh install goes to the guide;
        // enterNextPage clears it after starting the guide.
        firstLogin = (boolean) PreferenceUtils.getValue(mContext, "FIRST_LOGIN", true);
        // Runs after firstLogin is read, since the check depends on it.
        checkLoginState();
        // Example: a version name of 1.2.0 is shown as V1.2.0.
        versionText.setText("V" + AppVersionUtils.getVersionName(mContext));

    }

    @Override
    protected void initView() {
        setStatusBar(false);
    }

    private void checkLoginState() {
        User user = UserSession.getUser();
        // Any missing piece of the session (first launch, no user, empty token or empty mobile)
        // skips the IM login and moves on after the short delay.
        if (firstLogin || user == null || TextUtils.isEmpty(user.access_token) || TextUtils.isEmpty(user.mobile)) {
            delayEnterNext();
        } else {
            // Example: a returning user with a saved token and mobile goes IM login, then success
            // and MainActivity after 1 s, or error and LoginActivity at once.
            ImLogin.loginIm(mContext, UserSession.getUser().userImId, imCallback);
        }
    }

    private void enterNextPage() {
        if (firstLogin) {
            mContext.startActivity(new Intent(mContext, GuideActivity.class));
            // Cleared only when the guide is actually started, so later launches go to login
            // instead.
            PreferenceUtils.putValue(mContext, "FIRST_LOGIN", false);
        } else {
            startActivity(new Intent(mContext, LoginActivity.class));
        }
        finish();
    }

    private void gotoMain() {
        // Finishing the splash means back from MainActivity does not return here.
        finish();
        startActivity(new Intent(mContext, MainActivity.class));
    }

    private ImLogin.ImLoginCallback imCallback = new ImLogin.ImLoginCallback() {
        @Override
        public void onSuccess() {
            // Posted on the image view so it runs on the UI thread; the extra second keeps the
            // splash visible after a fast IM login.
            startImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoMain();
                }
            }, 1000);
        }

        @Override
        public void onError() {
            enterNextPage();
        }
    };

    private void delayEnterNext() {
        // The 600 ms delay keeps the splash on screen briefly when there is no session to restore.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                enterNextPage();
            }
        }, 600);
    }

    /**
     * A successful server response is stored together with the mobile field and followed by the IM
     * login. A failed response or a timeout goes straight to the next page, and a network error
     * goes there after the 600 ms delay.
     */
    private HttpRequestCallback loginCallback = new HttpRequestCallback(this,true) {
        @Override
        protected void requestOK(String result) {
            if (AppUtils.isResponseSuccess(result)) {
                UserSession.saveLoginResponse(result,mobile);
                ImLogin.loginIm(mContext, UserSession.getUser().userImId, imCallback);
            } else {
                enterNextPage();
            }
        }

        @Override
        protected void timeOut() {
            enterNextPage();
        }

        @Override
        public void networkErrorToGuide() {
            delayEnterNext();
        }
    };

    /**
     * On success it stores the response with an empty second value, saves openId with loginType
     * and runs the IM login; a failed response has no handling here.
     */
    private HttpRequestCallback openIdCallback = new HttpRequestCallback(mContext) {
        @Override
        protected void requestOK(String result) {
            if (AppUtils.isResponseSuccess(result)) {
                UserSession.saveLoginResponse(result,"");
                UserSession.saveOpenId(openId, loginType);
                ImLogin.loginIm(mContext, UserSession.getUser().userImId, imCallback);
            }
        }
    };

}

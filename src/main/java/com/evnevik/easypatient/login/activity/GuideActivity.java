/*
 * Shows a three-page swipeable intro built from image fragments and lets the user move on to login
 * from the last page. initView creates one GuideFragment per guide drawable, collects them in
 * order and gives the list to a FragmentListAdapter on the ViewPager. initListener watches page
 * selection and shows the experience text only while the third page is selected. Tapping that text
 * opens LoginActivity and finishes this activity.
 */
package com.evnevik.easypatient.login.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.login.adapter.FragmentListAdapter;
import com.evnevik.easypatient.login.fragment.GuideFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_guide)
public class GuideActivity extends BaseActivity {

    @ViewInject(R.id.login_guide_vp)
    private ViewPager viewPager;
    @ViewInject(R.id.login_experience_tv)
    private TextView experienceText;

    /**
     * Passed by reference to the adapter, so its order sets the page order: index 0, 1 and 2 are
     * guide images 1, 2 and 3.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private Fragment firstFragment, secondFragment, thirdFragment;
    private FragmentListAdapter adapter;

    @Override
    protected void initActionbar() {

    }

    @Override
    protected void initListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the last of the three pages added in initView, so this number has to
                // follow the page count if pages are added or removed.
                if (position == 2) {
                    experienceText.setVisibility(View.VISIBLE);
                } else {
                    experienceText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void initView() {
        setStatusBar(false);
        fragmentManager = getSupportFragmentManager();
        firstFragment = GuideFragment.newInstance(R.drawable.bg_guide1);
        secondFragment = GuideFragment.newInstance(R.drawable.bg_guide2);
        thirdFragment = GuideFragment.newInstance(R.drawable.bg_guide3);
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);
        adapter = new FragmentListAdapter(fragmentManager, fragments);
        // The adapter is set after all three fragments are in the list, so the pager sees its full
        // count from the start.
        viewPager.setAdapter(adapter);

    }

    /**
     * Bound by xUtils to the experience text, which is only visible on the last page.
     */
    @Event(R.id.login_experience_tv)
    private void startLoginActivity(View view) {
        startActivity(new Intent(mContext, LoginActivity.class));
        // Finishing here takes the guide off the back stack, so pressing back in login does not
        // reopen it.
        finish();
    }

}

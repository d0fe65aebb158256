/*
 * Shows a hospital description passed in through the intent extra "a" in one text view; the
 * listener and action bar hooks do nothing.
 */
package com.evnevik.easypatient.my.activity.hospital;

import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Class description：医院介绍
 *
 */
@ContentView(R.layout.activity_hopsital_introduce)
public class HospitalIntroduceActivity extends BaseActivity {
    @ViewInject(R.id.hospital_introduce_tv)
    TextView introduceTv;

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        String desc = getIntent().getStringExtra("a");
        // With no "a" extra, setText is skipped and the view keeps the text it already has.
        if (desc != null) {
            introduceTv.setText(desc);
        }
    }

    @Override
    protected void initActionbar() {

    }
}

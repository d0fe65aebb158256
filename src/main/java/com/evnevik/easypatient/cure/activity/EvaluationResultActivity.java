/*
 * Confirmation screen shown after a review is submitted. Its one action, bound by the xUtils
 * @Event annotation to the back_to_my view, opens MainActivity and finishes this screen so Back
 * does not return here.
 */
package com.evnevik.easypatient.cure.activity;

import android.content.Intent;
import android.view.View;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.main.activity.MainActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 评价成功
 */
@ContentView(R.layout.activity_evaluation_result)
public class EvaluationResultActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initActionbar() {

    }

    @Override
    protected void initListener() {

    }

    @Event(R.id.back_to_my)
    private void returnToMy(View view) {
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

}

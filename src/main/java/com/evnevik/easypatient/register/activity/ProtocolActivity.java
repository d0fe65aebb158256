/*
 * Shows the user agreement: the action bar gets its title and the text view is filled from a
 * string resource. The screen has nothing to click, which is why initListener is empty.
 */
package com.evnevik.easypatient.register.activity;

import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.view.MyActionbar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户服务协议
 */
@ContentView(R.layout.activity_protocol)
public class ProtocolActivity extends BaseActivity {

    @ViewInject(R.id.protocol_ma)
    private MyActionbar actionbar;
    @ViewInject(R.id.protocol_tv)
    private TextView protocolTv;

    @Override
    protected void initActionbar() {
        actionbar.setTitle(R.string.user_agreement_title);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        protocolTv.setText(R.string.user_agreement);
    }
}

/*
 * Shows the parcelable list from the intent's "data" extra in a ListView through
 * ChildHospitalAdapter; it sets up nothing else.
 */
package com.evnevik.easypatient.cure.activity;

import android.widget.ListView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.cure.adapter.ChildHospitalAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_child_hospital)
public class ChildHospitalActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private ListView listView;

    @Override
    protected void initActionbar() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        // The list is read as a raw ArrayList and handed to the adapter as is; a missing extra
        // gives null.
        ArrayList data= getIntent().getParcelableArrayListExtra("data");
        ChildHospitalAdapter adapter = new ChildHospitalAdapter(this,data);
        listView.setAdapter(adapter);
    }
}

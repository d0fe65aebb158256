/*
 * Lists the treatment records of the CureProject passed under "detail", or shows a placeholder
 * text when the project has no records.
 */
package com.evnevik.easypatient.cure.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.view.NoScrollListView;
import com.evnevik.easypatient.cure.adapter.RecordAdapter;
import com.evnevik.easypatient.cure.bean.CureProject;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_cure_record_detail)
public class CureRecordDetailActivity extends BaseActivity{
    @ViewInject(R.id.cure_record_none_tv)
    private TextView noneTextView;
    @ViewInject(R.id.cure_record_ll)
    private LinearLayout recordLayout;
    @ViewInject(R.id.cure_record_lv)
    private NoScrollListView recordListView;

    @Override
    protected void initActionbar() {

    }

    @Override
    protected void initView() {
        setStatusBar(true);
        CureProject project = getIntent().getParcelableExtra("detail");
        // A null and an empty operationlist both count as no records, and in each branch only one
        // of the placeholder and the record layout is visible.
        if (project.operationlist != null && !project.operationlist.isEmpty()) {
            noneTextView.setVisibility(View.GONE);
            recordLayout.setVisibility(View.VISIBLE);
            // The project's charge name and unit are passed to RecordAdapter together with the
            // records.
            RecordAdapter adapter = new RecordAdapter(mContext, project.operationlist, project.chargename, project.unitname);
            recordListView.setAdapter(adapter);
        } else {
            noneTextView.setVisibility(View.VISIBLE);
            recordLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {

    }
}

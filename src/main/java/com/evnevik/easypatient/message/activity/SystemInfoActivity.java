/*
 * Shows the locally held alarm appointments in sorted order. On every resume it reloads them and
 * then marks the due ones read through AlarmAppointHelper.
 */
package com.evnevik.easypatient.message.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.AlarmAppointHelper;
import com.evnevik.easypatient.cure.bean.AlarmAppoint;
import com.evnevik.easypatient.message.adapter.SystemInfoAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：系统消息
 */
@ContentView(R.layout.activity_system_info)
public class SystemInfoActivity extends BaseActivity {
    @ViewInject(R.id.message_system_lv)
    private ListView alarmList;

    private SystemInfoAdapter adapter;
    private ArrayList<AlarmAppoint> alarms = new ArrayList<>();

    @Override
    protected void initActionbar() {
    }

    @Override
    protected void initListener() {
        // Reads from alarms, which loadAlarms replaces along with the adapter's data, so the
        // clicked position matches what is shown.
        alarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlarmAppoint alarm = alarms.get(position);
            }
        });
    }

    @Override
    protected void initView() {
        adapter = new SystemInfoAdapter(mContext, alarms);
        alarmList.setAdapter(adapter);
    }

    /**
     * Replaces the list reference and gives the new list to the adapter, so both stay the same
     * object.
     */
    public void loadAlarms() {
        alarms = AlarmAppointHelper.getSortedAlarmAppoints();
        adapter.setData(alarms);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is loaded first and the due alarms are marked read afterwards, so the fetch
        // happens before their read flags change.
        loadAlarms();
        AlarmAppointHelper.markDueAlarmAppointsRead();
    }

}

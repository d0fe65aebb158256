/*
 * Shows the patient's appointment records for the current hospital in a list under a hospital-name
 * header, and turns each row action into navigation or a cancel request. The hosting
 * AppointRecordActivity pushes data in through setRecords, setProjects and setHospitalName, and
 * this fragment calls back into it to reload records after a cancel or to fetch cure projects.
 * Opening a record's project detail takes two steps: onDetailClick marks a pending request and
 * keeps the record, then setProjects finds the project with the same chargeid and starts its
 * detail screen.
 */
package com.evnevik.easypatient.cure.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.AlarmAppointHelper;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.common.fragment.BaseFragment;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.DateUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.AppointDialog;
import com.evnevik.easypatient.cure.activity.AppointDetailActivity;
import com.evnevik.easypatient.cure.activity.AppointRecordActivity;
import com.evnevik.easypatient.cure.activity.CureRecordDetailActivity;
import com.evnevik.easypatient.cure.activity.EvaluationActivity;
import com.evnevik.easypatient.cure.adapter.AppointRecordAdapter;
import com.evnevik.easypatient.cure.bean.AppointRecord;
import com.evnevik.easypatient.cure.bean.CureProject;
import com.evnevik.easypatient.main.bean.Hospital;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_appoint_record)
public class AppointRecordFragment extends BaseFragment {

    @ViewInject(R.id.listView)
    private ListView listView;

    private AppointRecordAdapter adapter;
    /**
     * The same list object is handed to the adapter by setRecords, so callback positions index
     * exactly the rows being shown.
     */
    private List<AppointRecord.RecordBean> records;
    /**
     * Stays null until projects are first supplied; onDetailClick treats null as not yet loaded.
     */
    private ArrayList<CureProject> projects;
    /**
     * Cleared only when a project with a matching chargeid is found, so after a miss it stays true
     * and a later setProjects call can still open a detail for selectedRecord.
     */
    private boolean hasPendingDetail;
    private AppointRecord.RecordBean selectedRecord;

    private AppointDialog cancelDialog;
    private Hospital hospital;
    /**
     * Kept in a field because cancelCallback runs later and needs the id to remove the alarm.
     */
    private int cancelId;
    private TextView hospitalHeader;

    /**
     * Builds the dialog once and reuses it, but rebinds the sure listener on each call so it
     * captures the current position. Times must be at least five characters long: a start of
     * 08:30:00 and an end of 09:00:00 give the date followed by 08:30~09:00.
     */
    private void showCancelDialog(final int position) {
        if (cancelDialog == null) {
            cancelDialog = new AppointDialog(context).builder();
            cancelDialog.setTitle(getString(R.string.cancel_appoint));// 设置对话框标题
        }
        cancelDialog.setOnSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time and stored so cancelCallback reloads records for the same
                // hospital.
                hospital = HospitalCache.getInstance().getCurrentHospital();
                cancelId = records.get(position).id;
                ApiRequests.cancelCureAppointment(cancelId, hospital.id, cancelCallback);
            }
        });
        String time = records.get(position).appointmentdate + " " + records.get(position).appointmentstarttime.substring(0,5)
                + "~" + records.get(position).appointmentendtime.substring(0,5);
        cancelDialog.setAppointInfo(records.get(position).hospitalname, records.get(position).username,
                records.get(position).chargename, time);
        // An appointment dated today cannot be cancelled: the sure button is hidden and the other
        // button becomes a plain acknowledgement. The equality check requires appointmentdate to
        // use the same format that DateUtils.formatDate produces.
        if (records.get(position).appointmentdate.equals(DateUtils
                .formatDate(DateUtils.getDateAfterDays(0)) )) {
            cancelDialog.setRemind(getString(R.string.sorry_you_cant_cancel_appoint));
            cancelDialog.setSureVisible(false);
            cancelDialog.setCancelText(getString(R.string.i_know));
        } else {
            cancelDialog.setRemind(getString(R.string.are_you_sure_cancel_appoint));
            cancelDialog.setSureVisible(true);
            cancelDialog.setCancelText(getString(R.string.cancel));
        }
        cancelDialog.show();
    }

    /**
     * On success it shows a toast, removes the alarm for cancelId, asks the host activity to
     * reload, then dismisses the dialog. On failure it shows the server's description and leaves
     * the dialog open. The cast requires the host to be an AppointRecordActivity.
     */
    private HttpRequestCallback cancelCallback = new HttpRequestCallback(context) {
        @Override
        protected void requestOK(String json) {
            if (AppUtils.isResponseSuccess(json)) {
                showToast(getString(R.string.cancel_success));
                AlarmAppointHelper.removeAlarmAppoint(context, cancelId);
                ((AppointRecordActivity)getActivity()).loadRecords(hospital);
                cancelDialog.dismiss();
            } else {
                showToast(AppUtils.getResponseDesc(json));
            }
        }
    };

    public static AppointRecordFragment newInstance() {
        Bundle args = new Bundle();
        AppointRecordFragment fragment = new AppointRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initListener() {

    }

    /**
     * Scans for the first project whose chargeid equals selectedRecord.chargeid, clears the flag
     * and opens that project under the "detail" key. With no match nothing opens.
     */
    public void setProjects(ArrayList<CureProject> projects) {
        this.projects = projects;
        if (hasPendingDetail) {
            for (CureProject project : this.projects) {
                if (project.chargeid == selectedRecord.chargeid) {
                    hasPendingDetail = false;
                    Intent intent = new Intent(context, CureRecordDetailActivity.class);
                    intent.putExtra("detail", project);
                    startActivity(intent);
                    break;
                }
            }
        }
    }

    public void setRecords(List<AppointRecord.RecordBean> records) {
        this.records = records;
        adapter.setRecords(this.records);
    }

    /**
     * Needs initData to have run first, because hospitalHeader is created there.
     */
    public void setHospitalName(String hospitalName) {
        hospitalHeader.setText("当前医院：" + hospitalName);
    }

    /**
     * Creates the empty list and adapter, wires the four row actions, then attaches the header and
     * an empty footer. The header reads the cached current hospital's companyName at once, so a
     * current hospital must exist by then.
     */
    @Override
    protected void initData() {
        records = new ArrayList<>();
        adapter = new AppointRecordAdapter(context, records);
        adapter.setListener(new AppointRecordAdapter.RecordActionListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, AppointDetailActivity.class);
                intent.putExtra("data", records.get(position));
                startActivity(intent);
            }

            @Override
            public void onEvaluateClick(int position) {
                Intent intent = new Intent(context, EvaluationActivity.class);
                intent.putExtra("data", records.get(position));
                startActivity(intent);
            }

            @Override
            public void onDetailClick(int position) {
                // Set before either branch so setProjects, whether called now or after the load,
                // knows to open the detail.
                hasPendingDetail = true;
                selectedRecord = records.get(position);
                if (projects == null) {
                    // Without projects the detail can open only once setProjects is later called
                    // with them.
                    showLoading();
                    ((AppointRecordActivity)getActivity()).loadCureProjects();
                } else {
                    // Projects are already held, so the match runs immediately.
                    setProjects(projects);
                }
            }

            @Override
            public void onCancelClick(int position) {
                showCancelDialog(position);
            }
        });
        listView.setAdapter(adapter);
        hospitalHeader = new TextView(context);
        hospitalHeader.setGravity(Gravity.CENTER);
        hospitalHeader.setText("当前医院：" + HospitalCache.getInstance().getCurrentHospital().companyName);
        hospitalHeader.setTextSize(12);
        hospitalHeader.setTextColor(getResources().getColor(R.color.dark_gray));
        // setPadding takes pixels, so this spacing does not scale with screen density.
        hospitalHeader.setPadding(0, 34, 0, 10);
        hospitalHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(hospitalHeader);
        // 添加空的底视图
        listView.addFooterView(new ViewStub(context));
    }
}

/*
 * Books an appointment for the treatment project passed in the intent extra "detail". Start-up
 * shows a loading dialog and chains four requests, each started from the previous callback's
 * success: the user's existing appointments, the sub-hospitals, the first sub-hospital's doctors,
 * and then those doctors' shifts for the selected day. The chosen day, sub-hospital, doctor and
 * time slot are kept in fields that the DoctorAdapter callbacks, the validation and the submit
 * request all read. Submitting needs a passing validateAppointment and a tap on the confirmation
 * dialog. Success stores a reminder one hour before the start, schedules its alarm and opens the
 * record list.
 */
package com.evnevik.easypatient.cure.activity;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.common.response.BaseArrayResp;
import com.evnevik.easypatient.common.response.BaseResp;
import com.evnevik.easypatient.common.utils.AlarmHelper;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.DateUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.AppointDialog;
import com.evnevik.easypatient.common.view.CureDetailTimeItemDecoration;
import com.evnevik.easypatient.common.view.MyActionbar;
import com.evnevik.easypatient.common.view.NoScrollListView;
import com.evnevik.easypatient.common.view.PickHosDialog;
import com.evnevik.easypatient.cure.adapter.AppointDateAdapter;
import com.evnevik.easypatient.cure.adapter.DoctorAdapter;
import com.evnevik.easypatient.cure.bean.AlarmAppoint;
import com.evnevik.easypatient.cure.bean.AppointDate;
import com.evnevik.easypatient.cure.bean.AppointRecord;
import com.evnevik.easypatient.cure.bean.AppointTime;
import com.evnevik.easypatient.cure.bean.ChildHospital;
import com.evnevik.easypatient.cure.bean.CureAppointDoctor;
import com.evnevik.easypatient.cure.bean.CureProject;
import com.evnevik.easypatient.cure.bean.DoctorScheduling;
import com.evnevik.easypatient.main.bean.Hospital;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * desc: 诊疗项目预约
 */
@ContentView(R.layout.activity_appoint)
public class AppointActivity extends BaseActivity implements DoctorAdapter.DoctorListener {

    @ViewInject(R.id.select_time_doctor_ma)
    private MyActionbar actionBar;
    @ViewInject(R.id.hospital_name_tv)
    private TextView hospitalNameText;
    @ViewInject(R.id.select_time_rv)
    private RecyclerView timeRecyclerView;
    @ViewInject(R.id.select_doctor_nslv)
    private NoScrollListView doctorListView;
    /**
     * Its selected state is the visual cue for booking: true once a slot is chosen, false when the
     * slot is cleared or a conflicting appointment is found.
     */
    @ViewInject(R.id.appoint_confirm_tv)
    private TextView confirmButton;

    /**
     * The first refreshDoctorList call in initView creates it, so later calls and
     * updateDoctorStatus can assume it exists.
     */
    private DoctorAdapter doctorAdapter;
    /**
     * True while some doctor has a checked time slot; the confirm button's selected state mirrors
     * it.
     */
    private boolean timeSelected;
    /**
     * Each doctor response replaces the whole list. The packUp, checked, selectedPosition and
     * isFull flags on its items drive the rows, so every flag change is followed by handing the
     * list back to the adapter.
     */
    private ArrayList<CureAppointDoctor> doctors = new ArrayList<>();
    /**
     * Starts as today's entry from initDates. Its uploadDay is sent as both ends of the shift
     * query and prefixes the chosen slot times.
     */
    private AppointDate selectedDate;
    /**
     * Seven entries: today first, then the next six days.
     */
    private List<AppointDate> dateList;
    private PickHosDialog hospitalDialog;
    /**
     * Stays null until a sub-hospital response succeeds, so chooseHos refetches. It is an empty
     * list when the hospital has none, so the picker never opens.
     */
    private ArrayList<ChildHospital> childHospitals;
    /**
     * Defaults to the first sub-hospital. It stays null when none is returned, which blocks the
     * shift query on a date change and fails validation.
     */
    private ChildHospital selectedHospital;
    private Hospital hospital;
    private CureProject project;
    /**
     * The slot times are hour and minute only; ":00" is appended wherever seconds are needed.
     */
    private AppointTime selectedTime;
    private CureAppointDoctor selectedDoctor;
    private AppointDialog confirmDialog;
    private AppointRecord appointRecord;
    /**
     * Set by checkConflictAppointment. Once true, validation always stops at the first check with
     * a toast.
     */
    private boolean hasAppointed;
    /**
     * Latest shift list for the selected day. It is null when the response has no content, and
     * then every doctor counts as available.
     */
    private ArrayList<DoctorScheduling> schedulings;

    @Override
    protected void initActionbar() {

    }

    @Override
    protected void initListener() {
        // Tapping a doctor who is not full expands only that row, clearing packUp on all others.
        // Taps on full doctors do nothing.
        doctorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!doctors.get(position).isFull) {
                    for (int i = 0; i < doctors.size(); i++) {
                        doctors.get(i).packUp = false;
                    }
                    doctors.get(position).packUp = true;
                    doctorAdapter.setData(doctors);
                }
            }
        });
    }

    @Override
    protected void initView() {
        project = getIntent().getParcelableExtra("detail");
        hospital = HospitalCache.getInstance().getCurrentHospital();
        // The dialog stays up until the request chain ends; every branch that stops the chain
        // closes it.
        showDialog();
        // Must run before refreshDoctorList, which reads selectedDate.week to build the adapter.
        initDates();
        // Gives the list view an adapter over the still-empty doctor list before any response
        // arrives.
        refreshDoctorList();
        // First link of the chain. The hospital comes from HospitalCache and must already be set,
        // or hospital.id throws.
        ApiRequests.getAppointList(hospital.id, appointRecordCallback);
    }

    /**
     * 已预约信息
     */
    private HttpRequestCallback appointRecordCallback = new HttpRequestCallback(mContext) {
        @Override
        protected void requestOK(String content) {
            if (AppUtils.isResponseSuccess(content)) {
                // Lower-cases the whole response, values as well as keys, so the JSON keys match
                // the lower-case bean fields.
                String json = content.toLowerCase();
                Type type = new TypeToken<BaseResp<AppointRecord>>() {
                }.getType();
                BaseResp<AppointRecord> response = new Gson().fromJson(json, type);
                appointRecord = response.content;
                // A null appolints means there are no earlier bookings to check. The sub-hospital
                // fetch follows either way.
                if (appointRecord.appolints != null) {
                    checkConflictAppointment(appointRecord.appolints);
                }
                ApiRequests.getSubHospital(hospital.id, hospitalCallback);
            } else {
                showToast(AppUtils.getResponseDesc(content));
                closeDialog();
            }
        }

        // A timeout also ends the chain, after the base handling runs.
        @Override
        protected void timeOut() {
            super.timeOut();

            closeDialog();
        }
    };

    /**
     * 获取子院区
     */
    private HttpRequestCallback hospitalCallback = new HttpRequestCallback(mContext) {
        @Override
        protected void requestOK(String content) {
            if (AppUtils.isResponseSuccess(content)) {
                String json = content.toLowerCase();
                Type type = new TypeToken<BaseArrayResp<ChildHospital>>() {
                }.getType();
                BaseArrayResp<ChildHospital> response = new Gson().fromJson(json, type);
                // Selects the first sub-hospital and fetches its doctors. An empty result leaves
                // selectedHospital null and ends the chain.
                if (response.content != null && !response.content.isEmpty()) {
                    childHospitals = response.content;
                    selectedHospital = childHospitals.get(0);
                    hospitalNameText.setText(selectedHospital.name);
                    ApiRequests.getSubHospitalDoctorList(hospital.id, selectedHospital.id, doctorCallback);
                } else {
                    // An empty list, not null, marks the data as loaded with none, so chooseHos
                    // ignores taps instead of refetching.
                    childHospitals = new ArrayList<>();
                    closeDialog();
                }
            } else {
                showToast(AppUtils.getResponseDesc(content));
                closeDialog();
            }
        }

        // Unlike appointRecordCallback, this timeout skips super.timeOut() and only closes the
        // dialog.
        @Override
        protected void timeOut() {
            closeDialog();
        }
    };

    /**
     * 获取子院商医生列表
     */
    private HttpRequestCallback doctorCallback = new HttpRequestCallback(mContext) {
        @Override
        protected void requestOK(String content) {
            if (AppUtils.isResponseSuccess(content)) {
                // The doctors' names are kept as sent; the keys are in lower case already.
                Type type = new TypeToken<BaseArrayResp<CureAppointDoctor>>() {
                }.getType();
                BaseArrayResp<CureAppointDoctor> response = new Gson().fromJson(content, type);
                if (response.content != null && !response.content.isEmpty()) {
                    // The new list drops any earlier checked or expanded state. Shifts are then
                    // fetched for this sub-hospital on the selected day only, with uploadDay
                    // passed as both start and end.
                    doctors = response.content;
                    refreshDoctorList();
                    ApiRequests.getSubHospitalDoctorShiftList(hospital.id, selectedHospital.id,
                            selectedDate.uploadDay, selectedDate.uploadDay, scheduleCallback);
                } else {
                    // With no doctors the list is cleared and the chain ends without a shift
                    // query.
                    doctors = new ArrayList<>();
                    refreshDoctorList();
                    closeDialog();
                }
            } else {
                showToast(AppUtils.getResponseDesc(content));
                closeDialog();
            }
        }

        @Override
        protected void timeOut() {
            closeDialog();
        }
    };

    /**
     * 获取值班医生列表
     */
    private HttpRequestCallback scheduleCallback = new HttpRequestCallback(mContext) {
        @Override
        protected void requestOK(String content) {
            if (AppUtils.isResponseSuccess(content)) {
                String json = content.toLowerCase();
                Type type = new TypeToken<BaseArrayResp<DoctorScheduling>>() {
                }.getType();
                BaseArrayResp<DoctorScheduling> response = new Gson().fromJson(json, type);
                // May be null; updateDoctorStatus then treats no doctor as full.
                schedulings = response.content;
                updateDoctorStatus();
            } else {
                showToast(AppUtils.getResponseDesc(content));
            }
            // Closes the loading dialog on success and on failure. This is the last request both
            // of the start-up chain and of each date change.
            closeDialog();
        }

        // A schedule timeout shows no message and closes the loading dialog.
        @Override
        protected void timeOut() {
            closeDialog();
        }
    };

    /**
     * 预约检查
     */
    private void checkConflictAppointment(List<AppointRecord.RecordBean> data) {
        // Only a record for this project (same chargeid) with status 0 whose end has not yet
        // passed counts. The first match disables the confirm button, sets hasAppointed and stops
        // the loop. For example, a status-0 record ending later today blocks booking, while one
        // that ended an hour ago does not.
        for (AppointRecord.RecordBean bean : data) {
            if (project.chargeid == bean.chargeid && bean.status == 0) {
                // The date, a space and appointmentendtime must together form "yyyy-MM-dd
                // HH:mm:ss", so this end time must already carry seconds.
                String endTime = bean.appointmentdate + " " + bean.appointmentendtime;
                if (!DateUtils.isBefore(endTime, DateUtils.getCurrentDateTime(), "yyyy-MM-dd HH:mm:ss")) {
                    confirmButton.setSelected(false);
                    hasAppointed = true;
                    break;
                }
            }
        }
    }

    private void initDates() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        timeRecyclerView.setLayoutManager(layoutManager);
        timeRecyclerView.addItemDecoration(new CureDetailTimeItemDecoration(this,
                layoutManager.getOrientation()));
        dateList = new ArrayList<>();
        // Index 0 is labelled with R.string.today and is the only entry created with true.
        dateList.add(new AppointDate(getString(R.string.today),
                DateUtils.formatDay(DateUtils.getDateAfterDays(0)),
                DateUtils.formatDate(DateUtils.getDateAfterDays(0)), true));
        // i runs from 1 to 6, so with today there are seven days. Each entry holds a weekday label
        // and the formatDay and formatDate output for getDateAfterDays(i).
        for (int i = 1; i < 7; i++) {
            dateList.add(new AppointDate(DateUtils.getWeekName(DateUtils.getDateAfterDays(i)),
                    DateUtils.formatDay(DateUtils.getDateAfterDays(i)),
                    DateUtils.formatDate(DateUtils.getDateAfterDays(i)), false));
        }
        selectedDate = dateList.get(0);
        AppointDateAdapter adapter = new AppointDateAdapter(this, dateList);
        adapter.setListener(new AppointDateAdapter.DateListener() {
            @Override
            public void onDateSelected(int position) {
                // Re-selecting the current day does nothing. Another day refetches only the shifts
                // and keeps the current doctor list. Before a sub-hospital is set, only
                // selectedDate changes.
                if (selectedDate != dateList.get(position)) {
                    selectedDate = dateList.get(position);
                    if (selectedHospital != null) {
                        showDialog();
                        ApiRequests.getSubHospitalDoctorShiftList(hospital.id, selectedHospital.id,
                                selectedDate.uploadDay, selectedDate.uploadDay, scheduleCallback);
                    }
                }
            }
        });
        timeRecyclerView.setAdapter(adapter);
    }

    private void refreshDoctorList() {
        // Creates the adapter on the first call. Later calls push the current list and the
        // selected day's week label into the existing adapter.
        if (doctorAdapter == null) {
            doctorAdapter = new DoctorAdapter(mContext, doctors, this, selectedDate.week);
            doctorListView.setAdapter(doctorAdapter);
        } else {
            doctorAdapter.updateDoctors(doctors, selectedDate.week);
        }
    }

    /**
     * 选择院区
     */
    @Event(R.id.select_hospital_ll)
    private void chooseHos(View v) {
        // Null means the sub-hospitals never arrived, for example after a timeout, so a tap
        // retries the fetch. An empty list means the tap is ignored.
        if (childHospitals == null) {
            showDialog();
            ApiRequests.getSubHospital(hospital.id, hospitalCallback);
        } else if (!childHospitals.isEmpty()) {
            showHospitalPicker();
        }
    }

    /**
     * 确认预约
     */
    @Event(R.id.appoint_confirm_tv)
    private void sureToAppoint(View v) {
        // isFastClick drops rapid repeat taps before any validation toast or dialog appears.
        if (!AppUtils.isFastClick()) {
            if (validateAppointment()) {
                showConfirmDialog();
            }
        }
    }

    public void showHospitalPicker() {
        // Built once from the names in childHospitals at that moment. A picked position maps back
        // to the same index in childHospitals.
        if (hospitalDialog == null) {
            hospitalDialog = new PickHosDialog(mContext).builder();
            hospitalDialog.setListener(new PickHosDialog.ChooseHosListener() {
                @Override
                public void onHosChoose(int position) {
                    selectedHospital = childHospitals.get(position);
                    // Changing sub-hospital clears the doctor choice and reloads the doctors, and
                    // doctorCallback then reloads the shifts.
                    selectedDoctor = null;
                    hospitalNameText.setText(selectedHospital.name);
                    showDialog();
                    ApiRequests.getSubHospitalDoctorList(hospital.id, selectedHospital.id, doctorCallback);
                }
            });
            ArrayList<String> dataList = new ArrayList<>();
            for (ChildHospital item : childHospitals) {
                dataList.add(item.name);
            }
            hospitalDialog.setData(dataList);
        }
        hospitalDialog.show();
    }

    @Override
    public void onShrinkClick(int position) {
        // Collapses only this row; the other rows keep their state.
        doctors.get(position).packUp = false;
        doctorAdapter.setData(doctors);
    }

    @Override
    public void onTimeClick(int doctorPosition, int timePosition, AppointTime appointTime) {
        // Tapping the slot that is already selected for the checked doctor deselects it.
        // selectedDoctor is kept, but validation then stops at the missing time.
        if (doctors.get(doctorPosition).checked &&
                doctors.get(doctorPosition).selectedPosition == timePosition) {
            doctors.get(doctorPosition).checked = false;
            timeSelected = false;
            selectedTime = null;
        } else {
            // Only one doctor can be checked: every flag is cleared, then this doctor is checked
            // with the slot index.
            for (int i = 0; i < doctors.size(); i++) {
                doctors.get(i).checked = false;
            }
            doctors.get(doctorPosition).checked = true;
            timeSelected = true;
            doctors.get(doctorPosition).selectedPosition = timePosition;
            selectedTime = appointTime;
            selectedDoctor = doctors.get(doctorPosition);
        }
        doctorAdapter.setData(doctors);
        confirmButton.setSelected(timeSelected);
    }

    /**
     * 判断是否可以预约
     */
    private boolean validateAppointment() {
        // The checks run in this order and only the first failure is shown. The method returns
        // true only when every check passes.
        if (hasAppointed) {
            showToast(getString(R.string.you_have_been_appoint));
        } else if (selectedHospital == null) {
            showToast("请选择医院");
        } else if (selectedDoctor == null) {
            showToast("请选择医生");
        } else if (selectedTime == null) {
            showToast(R.string.please_choose_time);
        } else {
            // The slot's end time gets ":00" and is joined to the day, so an end of "09:30"
            // becomes "<uploadDay> 09:30:00". A slot whose end has passed is rejected; one that
            // has started but not ended passes.
            if (DateUtils.isBefore(selectedDate.uploadDay + " "
                    + selectedTime.endTime + ":00", DateUtils.getCurrentDateTime(), "yyyy-MM-dd HH:mm:ss")) {
                showToast(R.string.please_select_effective_time);
            } else if (selectedDoctor.isFull) {
                showToast(getString(R.string.doctor_had_full));
            } else {
                return true;
            }
        }
        return false;
    }

    private void showConfirmDialog() {
        // Built once. The click handler reads the selection fields at tap time, so a reused dialog
        // submits the current choices.
        if (confirmDialog == null) {
            confirmDialog = new AppointDialog(mContext).builder();
            confirmDialog.setOnSureClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isFastClick()) {
                        // The sure button stays disabled until submitCallback re-enables it, which
                        // stops duplicate submissions.
                        confirmDialog.setSureClickable(false);
                        MobclickAgent.onEvent(mContext, "appoint_all");
                        showDialog();
                        // The start and end times get ":00" appended so that seconds are sent.
                        ApiRequests.addCureAppointment(hospital.id, project.chargeid,
                                selectedHospital.id, selectedDoctor.userid, selectedDate.uploadDay,
                                selectedTime.startTime + ":00", selectedTime.endTime + ":00",
                                submitCallback);
                    }
                }
            });
        }
        // The text is the day and its week label, a newline, then "start~end".
        String info = selectedDate.uploadDay + " " + selectedDate.week
                + "\n" + selectedTime.startTime + "~" + selectedTime.endTime;
        confirmDialog.setAppointInfo(selectedHospital.name, selectedDoctor.username,
                project.chargename, info);
        // The reminder text is chosen by comparing the week label with the literal string; any
        // other label gets the plain confirmation prompt.
        if (selectedDate.week.equals("今天")) {
            confirmDialog.setRemind(getString(R.string.closer_time));
        } else {
            confirmDialog.setRemind(getString(R.string.are_you_sure_appoint));
        }
        confirmDialog.show();
    }

    /**
     * 检查医生更新医生状态
     */
    private void updateDoctorStatus() {
        // Every doctor starts as not full. A doctor becomes full when any shift with the same
        // userid has status 0, and a full doctor is also collapsed. For example, a doctor with two
        // matching shifts of status 1 and 0 ends up full, while a doctor with no matching shift
        // stays available.
        if (doctors != null) {
            int size = doctors.size();
            if (schedulings != null) {
                int scheduleCount = schedulings.size();
                for (int i = 0; i < size; i++) {
                    doctors.get(i).isFull = false;
                    for (int j = 0; j < scheduleCount; j++) {
                        if (doctors.get(i).userid == schedulings.get(j).userid) {
                            if (schedulings.get(j).status == 0) {
                                doctors.get(i).isFull = true;
                                doctors.get(i).packUp = false;
                            }
                        }
                    }
                }
            } else {
                // Without shift data no doctor is full.
                for (int i = 0; i < size; i++) {
                    doctors.get(i).isFull = false;
                }
            }
            doctorAdapter.updateDoctors(doctors, selectedDate.week);
        }
    }

    /**
     * 提交预约
     */
    private HttpRequestCallback submitCallback = new HttpRequestCallback(mContext) {
        @Override
        protected void requestOK(String content) {
            if (AppUtils.isResponseSuccess(content)) {
                showToast(getString(R.string.subscribe_success));
                // 到院前一小时提醒：存入系统消息，并由两个 AlarmReceiver 共用的广播触发
                BaseResp<AppointRecord.RecordBean> booked = new Gson().fromJson(content,
                        new TypeToken<BaseResp<AppointRecord.RecordBean>>() {}.getType());
                // The slot start with seconds added. Timestamp.valueOf needs this "yyyy-mm-dd
                // hh:mm:ss" shape and throws IllegalArgumentException otherwise.
                String time = selectedDate.uploadDay + " " + selectedTime.startTime + ":00";
                // noticeTime is the start minus HOUR_IN_MILLIS, read in the device's default time
                // zone. A start of "14:30" gives "<day> 14:30:00" and an alarm at 13:30 that day.
                // The appointment id comes from the parsed response.
                AlarmAppoint alarm = new AlarmAppoint(time, 1, project.id, project.chargename, 0, selectedHospital.name,
                        booked.content.id, project.chargeid, hospital.id, Timestamp.valueOf(time).getTime() - android.text.format.DateUtils.HOUR_IN_MILLIS, false);
                ArrayList<AlarmAppoint> alarms = UserSession.getAlarmAppoints();
                // A null stored list is treated as empty before the new alarm is appended.
                alarms = alarms == null ? new ArrayList<AlarmAppoint>() : alarms;
                alarms.add(alarm);
                UserSession.saveAlarmAppoints(alarms);
                // setPackage limits the broadcast to this app. The extras carry the appointment
                // id, the alarm object and a message with the start time reformatted.
                AlarmHelper.scheduleAlarm(mContext, alarm.noticeTime, new Intent("com.evnevik.easypatient.ALARM").setPackage(getPackageName())
                        .putExtra("id", booked.content.id).putExtra("data", alarm).putExtra("msg", String.format(getString(R.string.system_notice),
                                AppUtils.convertDate(time, "yyyy-MM-dd HH:mm:ss", "yyyy年M月dd日 HH时mm分"), alarm.cureName)));
                // The one-second delay lets the success toast show before the record list opens
                // and this screen finishes. actionBar serves only as a view to post to.
                actionBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, AppointRecordActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
            } else {
                showToast(AppUtils.getResponseDesc(content));
            }
            // Runs on both outcomes: the sure button is re-enabled and the confirmation dialog
            // dismissed.
            confirmDialog.setSureClickable(true);
            confirmDialog.dismiss();
            closeDialog();
        }

        @Override
        protected void timeOut() {
            super.timeOut();

            // On timeout the confirmation dialog stays open with the sure button re-enabled, so
            // the user can retry.
            showToast(getString(R.string.service_no_response));
            confirmDialog.setSureClickable(true);
            closeDialog();
        }
    };
}

/*
 * Shows one appointment record passed in the intent under "data" and offers the action its status
 * allows. initView fills the common fields, then branches on status: -1 shows a disabled cancelled
 * label, 0 offers cancellation unless the appointment's end has passed, and 1 shows the visit
 * section and asks the server for a review. The single state button goes through toSwitch to
 * either the cancel dialog or EvaluationActivity. The two callbacks update that button and the
 * shared evaluated flag, and each closes the loading dialog that showDialog opened before its
 * request.
 */
package com.evnevik.easypatient.cure.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evnevik.easypatient.AppConfig;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.AlarmAppointHelper;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.common.response.BaseArrayResp;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.DateUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.AppointDialog;
import com.evnevik.easypatient.common.view.CircleImageView;
import com.evnevik.easypatient.cure.bean.AppointRecord;
import com.evnevik.easypatient.cure.bean.Evaluation;
import com.evnevik.easypatient.main.bean.Hospital;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@SuppressWarnings("all")
@ContentView(R.layout.activity_appoint_detail)
public class AppointDetailActivity extends BaseActivity {

    @ViewInject(R.id.appoint_hos)
    private TextView hospitalView;
    @ViewInject(R.id.appoint_doctor)
    private TextView doctorView;
    @ViewInject(R.id.appoint_project)
    private TextView projectView;
    @ViewInject(R.id.appoint_time)
    private TextView timeView;

    @ViewInject(R.id.cure_layout)
    private LinearLayout cureLayout;
    @ViewInject(R.id.cure_doctor)
    private TextView cureDoctorView;
    @ViewInject(R.id.cure_project)
    private TextView cureProjectView;
    @ViewInject(R.id.cure_time)
    private TextView cureTimeView;

    @ViewInject(R.id.evaluation_layout)
    private LinearLayout evaluationLayout;
    @ViewInject(R.id.evaluation_head)
    private CircleImageView evaluationHead;
    @ViewInject(R.id.evaluation_name)
    private TextView evaluationName;
    @ViewInject(R.id.evaluation_time)
    private TextView evaluationTime;
    @ViewInject(R.id.evaluation_star)
    private RatingBar evaluationStar;
    @ViewInject(R.id.evaluation_detail)
    private TextView evaluationDetail;

    @ViewInject(R.id.state_button)
    private TextView stateButton;

    /**
     * Record read from the intent in initView; the dialog, both callbacks and toSwitch all read
     * its fields, so it must be set before any of them run.
     */
    private AppointRecord.RecordBean record;
    /**
     * Hospital that is current when the screen starts; its id goes with both the cancel and the
     * review requests.
     */
    private Hospital hospital;
    /**
     * Built lazily once by showCancelDialog and reused on later taps; the cancel callback
     * dismisses it after a successful cancel.
     */
    private AppointDialog appointDialog;
    /**
     * Set only when the review query returns at least one review; it stops toSwitch from opening a
     * second evaluation.
     */
    private boolean evaluated;

    //取消预约。
    private HttpRequestCallback cancelCallback = new HttpRequestCallback(mContext) {
        @Override
        protected void requestOK(String response) {
            // On success the local reminder for this record is removed and the button becomes a
            // non-clickable cancelled label, so the screen matches the server without reloading;
            // on failure the server's description is shown and the confirm dialog stays open.
            if (AppUtils.isResponseSuccess(response)) {
                showToast(getString(R.string.cancel_success));
                AlarmAppointHelper.removeAlarmAppoint(mContext, record.id);
                stateButton.setText(getString(R.string.already_cancel));
                stateButton.setClickable(false);
                appointDialog.dismiss();
            } else {
                showToast(AppUtils.getResponseDesc(response));
            }
            // Runs on both branches so the loading dialog opened before the request closes either
            // way.
            closeDialog();
        }
    };

    /**
     * The dialog and its confirm listener are created only once, and the listener reads record and
     * hospital at tap time; the appointment text and the same-day state are refreshed on every
     * call.
     */
    private void showCancelDialog() {
        if (appointDialog == null) {
            appointDialog = new AppointDialog(mContext).builder();
            appointDialog.setOnSureClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog();
                    ApiRequests.cancelCureAppointment(record.id, hospital.id, cancelCallback);
                }
            });
            appointDialog.setTitle(getString(R.string.cancel_appoint));
        }
        // Start and end times are cut to their first five characters, so "09:30:00" becomes
        // "09:30"; each time string must be at least five characters long.
        String time = record.appointmentdate + " " + record.appointmentstarttime.substring(0, 5) + "~"
                + record.appointmentendtime.substring(0, 5);
        appointDialog.setAppointInfo(record.hospitalname, record.username,
                record.chargename, time);
        // Same-day detection is a plain string comparison, so appointmentdate must use the format
        // DateUtils.formatDate produces; on a match the confirm button is hidden and the cancel
        // button is relabelled.
        if (record.appointmentdate.equals(DateUtils.formatDate(DateUtils.getDateAfterDays(0)))) {//如果是当天，则不能取消预约
            appointDialog.setRemind(getString(R.string.sorry_you_cant_cancel_appoint));
            appointDialog.setSureVisible(false);
            appointDialog.setCancelText(getString(R.string.i_know));
        } else {
            appointDialog.setRemind(getString(R.string.are_you_sure_cancel_appoint));
            appointDialog.setSureVisible(true);
            appointDialog.setCancelText(getString(R.string.cancel));
        }
        appointDialog.show();
    }

    //查询评价。
    private HttpRequestCallback evaluationCallback = new HttpRequestCallback(mContext) {
        @Override
        protected void requestOK(String response) {
            // Only the first review in content is shown; once one exists the button is hidden. An
            // empty or missing list turns the button into the evaluate entry, while a failed
            // response leaves it as it was.
            if (AppUtils.isResponseSuccess(response)) {
                Type type = new TypeToken<BaseArrayResp<Evaluation.ReviewsBean>>() {
                }.getType();
                BaseArrayResp<Evaluation.ReviewsBean> resp = new Gson().fromJson(response, type);
                if (resp.content != null && !resp.content.isEmpty()) {
                    fillEvaluation(resp.content.get(0));
                    evaluated = true;
                    evaluationLayout.setVisibility(View.VISIBLE);
                    stateButton.setVisibility(View.GONE);
                } else {
                    evaluationLayout.setVisibility(View.GONE);
                    stateButton.setVisibility(View.VISIBLE);
                    stateButton.setText(getString(R.string.evaluation));
                }
            }
            closeDialog();
        }

        @Override
        protected void timeOut() {
            // After a timeout the button is hidden, so no evaluation can be started without
            // knowing whether one already exists.
            super.timeOut();
            closeDialog();
            stateButton.setVisibility(View.GONE);
        }
    };

    private void fillEvaluation(Evaluation.ReviewsBean data) {
        // imagePath is appended to the server's root as is, so it must not start with a slash.
        AppUtils.displayImageWithPlaceholder(AppConfig.serverUrl + "/" + data.imagePath, evaluationHead, R.drawable.icon_user_default);
        evaluationName.setText(data.name);
        // projectScore is passed straight to the rating bar as the star count.
        evaluationStar.setRating(data.projectScore);
        // Keeps only the first ten characters of createDate, which must be at least that long.
        evaluationTime.setText(data.createDate.substring(0, 10));
        evaluationDetail.setText(data.content);
    }

    @Event(R.id.state_button)
    private void toSwitch(View v) {
        // Only statuses 0 and 1 act; status -1 and an overdue status 0 leave the button set
        // non-clickable, and any other status does nothing.
        switch (record.status) {
            case 0:
                showCancelDialog();
                break;
            case 1:
                // Skipped once a review was found, so a record that already has a review is not
                // sent to EvaluationActivity again.
                if (!evaluated) {
                    Intent intent = new Intent(mContext, EvaluationActivity.class);
                    // The whole record goes on under the same "data" key it arrived with.
                    intent.putExtra("data", record);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initActionbar() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        setStatusBar(true);
        // The record must be present, since every following step reads its fields.
        record = getIntent().getParcelableExtra("data");
        hospital = HospitalCache.getInstance().getCurrentHospital();
        //fill base data.
        hospitalView.setText(record.hospitalname);
        doctorView.setText(record.username);
        projectView.setText(record.chargename);
        // Full times are shown here, unlike the five-character ones in the cancel dialog.
        String time = record.appointmentdate + " " + record.appointmentstarttime + "~" + record.appointmentendtime;
        timeView.setText(time);

        switch (record.status) {
            case -1://已取消
                cureLayout.setVisibility(View.GONE);
                evaluationLayout.setVisibility(View.GONE);
                stateButton.setText(getString(R.string.already_cancel));
                stateButton.setClickable(false);
                stateButton.setVisibility(View.VISIBLE);
                break;
            case 0://待就诊
                cureLayout.setVisibility(View.GONE);
                evaluationLayout.setVisibility(View.GONE);
                // Overdue means the end, joined as date plus time and parsed with the pattern
                // below, is before now; for an end of 10:00:00 checked at 10:05:00 the button
                // reads overdue and cannot be tapped.
                boolean overdue = DateUtils.isBefore(record.appointmentdate + " " + record.appointmentendtime,
                        DateUtils.getCurrentDateTime(), "yyyy-MM-dd HH:mm:ss");
                stateButton.setText(overdue ? getString(R.string.overdue) : getString(R.string.cancel_appoint));
                stateButton.setClickable(!overdue);
                stateButton.setVisibility(View.VISIBLE);
                break;
            case 1://待评论
                cureLayout.setVisibility(View.VISIBLE);
                evaluationLayout.setVisibility(View.GONE);
                cureDoctorView.setText(record.username);
                cureProjectView.setText(record.chargename);
                // The visit time reuses the text just built for timeView.
                cureTimeView.setText(timeView.getText().toString());
                // The button keeps its layout state until evaluationCallback decides whether to
                // show it.
                showDialog();
                ApiRequests.getAppointReview(hospital.id, record.id, evaluationCallback);
                break;
            default:
                break;
        }
    }
}

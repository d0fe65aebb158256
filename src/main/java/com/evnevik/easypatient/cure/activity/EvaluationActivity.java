/*
 * Lets the user rate an appointment record with two star bars, write a text review and choose
 * whether to post it anonymously. Listeners copy each widget's state into fields as it changes.
 * The action bar's release button reads the text, checks it with isInputValid and sends addReview,
 * using the cached current hospital and ids from the record passed in the intent. On success
 * submitCallback opens EvaluationResultActivity and finishes this screen.
 */
package com.evnevik.easypatient.cure.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.MyActionbar;
import com.evnevik.easypatient.cure.bean.AppointRecord;
import com.evnevik.easypatient.main.bean.Hospital;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 评价
 */
@ContentView(R.layout.activity_evaluation)
public class EvaluationActivity extends BaseActivity {

    @ViewInject(R.id.evaluation_action_bar)
    private MyActionbar actionBar;
    @ViewInject(R.id.service_attitude_score)
    private RatingBar serviceScoreBar;
    @ViewInject(R.id.level_score)
    private RatingBar levelScoreBar;
    @ViewInject(R.id.evaluation_edit)
    private EditText evaluationEdit;
    @ViewInject(R.id.evaluation_edit_num)
    private TextView evaluationNum;
    @ViewInject(R.id.anonymous)
    private CheckBox anonymousCheck;

    /**
     * Star values are kept as floats and cut down by the int cast when sent, so 3.5 stars is
     * submitted as 3.
     */
    private float serviceRating;
    private float levelRating;
    /**
     * Read from the edit box only when release is tapped, not as the user types.
     */
    private String content;
    private boolean isAnonymous;

    private Hospital hospital;
    /**
     * Parcel passed as the "data" extra. Its chargename becomes the title, and id, chargeid and
     * userid go into the review request.
     */
    private AppointRecord.RecordBean appointRecord;

    @Override
    protected void initView() {
        setStatusBar(true);
        hospital = HospitalCache.getInstance().getCurrentHospital();
        appointRecord = getIntent().getParcelableExtra("data");
        // Starts the counter at the full 100 before anything has been typed.
        evaluationNum.setText(String.format(getString(R.string.you_can_input_num), 100));
        actionBar.setTitle(appointRecord.chargename);
    }

    @Override
    protected void initActionbar() {
        actionBar.setRightTv(R.string.release, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = evaluationEdit.getText().toString();
                if (isInputValid()) {
                    showDialog();
                    MobclickAgent.onEvent(mContext, "evaluation_all");
                    // The hospital id comes from the hospital cached in initView, not from the
                    // record.
                    ApiRequests.addReview(hospital.id, (int) serviceRating, (int) levelRating, appointRecord.id, appointRecord.chargeid, appointRecord.userid, content, isAnonymous, submitCallback);
                }
            }
        });
        actionBar.setRightTvColor(getResources().getColor(R.color.white));
    }

    /**
     * Checks in order and shows at most one toast: first both ratings (0 means the bar was never
     * set), then the text. Text made only of spaces passes, because only null and length 0 are
     * rejected.
     */
    private boolean isInputValid() {
        boolean isValid = false;

        if (serviceRating == 0 || levelRating == 0)
            showToast(R.string.you_never_score);
        else if (content == null || content.length() == 0)
            showToast(R.string.content_is_empty);
        else
            isValid = true;

        return isValid;
    }

    /**
     * closeDialog runs after both branches, so the dialog closes whether or not the server
     * accepted the review.
     */
    private HttpRequestCallback submitCallback = new HttpRequestCallback(mContext) {
        @Override
        protected void requestOK(String result) {
            if (AppUtils.isResponseSuccess(result)) {
                Intent intent = new Intent(mContext, EvaluationResultActivity.class);
                startActivity(intent);
                finish();
            } else
                showToast(AppUtils.getResponseDesc(result));

            closeDialog();
        }

        @Override
        protected void timeOut() {
            super.timeOut();
            showToast(getString(R.string.service_no_response));
            closeDialog();
        }
    };

    @Override
    protected void initListener() {

        serviceScoreBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                serviceRating = rating;
            }
        });

        levelScoreBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                levelRating = rating;
            }
        });

        evaluationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts down from 100 as the user types, so 30 characters show 70 remaining.
                int remainingNum = 100 - evaluationEdit.getText().length();
                evaluationNum.setText(String.format(getString(R.string.you_can_input_num), remainingNum));
            }
        });

        anonymousCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only sent to the server when release is tapped.
                isAnonymous = isChecked;
            }
        });

    }
}

/*
 * Shows one cure project's details: its name, remaining and total counts, a grid of bottle icons,
 * the first review with the overall score, the first branch hospital and that branch's doctors.
 * initView reads the project from the intent and the current hospital from HospitalCache, then
 * sends the branch and review requests. A successful branch response with at least one branch
 * sends the doctor-list request, and the loading dialog closes at the end of that chain: after the
 * doctor response, or sooner on a failed or empty branch response or a branch timeout. The review
 * callback never touches the dialog. The three click handlers pass the project, the branch list or
 * the evaluation on to other screens.
 */
package com.evnevik.easypatient.cure.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevik.easypatient.AppConfig;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.common.response.BaseArrayResp;
import com.evnevik.easypatient.common.response.BaseResp;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.CircleImageView;
import com.evnevik.easypatient.common.view.NoScrollGridView;
import com.evnevik.easypatient.common.view.NoScrollListView;
import com.evnevik.easypatient.cure.adapter.BottleAdapter;
import com.evnevik.easypatient.cure.adapter.DetailDoctorAdapter;
import com.evnevik.easypatient.cure.bean.ChildHospital;
import com.evnevik.easypatient.cure.bean.CureAppointDoctor;
import com.evnevik.easypatient.cure.bean.CureProject;
import com.evnevik.easypatient.cure.bean.Evaluation;
import com.evnevik.easypatient.main.bean.Hospital;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_cure_detail)
public class CureDetailActivity extends BaseActivity{
    @ViewInject(R.id.cure_all_count_tv)
    private TextView allCountTextView;
    @ViewInject(R.id.cure_left_count_tv)
    private TextView leftCountTextView;
    @ViewInject(R.id.project_name)
    private TextView projectNameTextView;
    @ViewInject(R.id.cure_drug_gv)
    private NoScrollGridView drugGrid;

    @ViewInject(R.id.evaluation)
    private LinearLayout evaluationLayout;
    @ViewInject(R.id.evaluation_all_score)
    private TextView allScoreTextView;
    @ViewInject(R.id.evaluation_all_star)
    private RatingBar allStarBar;
    @ViewInject(R.id.evaluation_head)
    private CircleImageView evaluationHeadImage;
    @ViewInject(R.id.evaluation_name)
    private TextView evaluationNameTextView;
    @ViewInject(R.id.evaluation_star)
    private RatingBar evaluationStarBar;
    @ViewInject(R.id.evaluation_time)
    private TextView evaluationTimeTextView;
    @ViewInject(R.id.evaluation_detail)
    private TextView evaluationDetailTextView;
    @ViewInject(R.id.evaluation_num)
    private TextView evaluationNumTextView;

    @ViewInject(R.id.other_branch)
    private LinearLayout otherBranchLayout;
    @ViewInject(R.id.branch_name)
    private TextView branchNameTextView;
    @ViewInject(R.id.branch_address)
    private TextView branchAddressTextView;
    @ViewInject(R.id.branch_number)
    private TextView branchNumberTextView;

    @ViewInject(R.id.doctor_list)
    private NoScrollListView doctorListView;
    @ViewInject(R.id.doctor_layout)
    private LinearLayout doctorLayout;

    private CureProject cureProject;
    /**
     * Branches from the last successful branch response; null until then, and passed whole to
     * ChildHospitalActivity.
     */
    private ArrayList<ChildHospital> childHospitals;
    private Hospital hospital;
    /**
     * The whole evaluation response passed to EvaluationAllActivity; it stays null when the
     * response has no content or no reviews.
     */
    private Evaluation evaluation;
    private ArrayList<Evaluation.ReviewsBean> reviews;

    @Override
    protected void initActionbar() {

    }

    @Override
    protected void initView() {
        showDialog();
        // The intent must carry a CureProject under "detail" and HospitalCache must hold a current
        // hospital, because both are dereferenced at once.
        cureProject = getIntent().getParcelableExtra("detail");
        hospital = HospitalCache.getInstance().getCurrentHospital();
        projectNameTextView.setText(cureProject.chargename);
        // Count and unit are joined with no space, e.g. restnum 3 and unitname "次" give "3次".
        leftCountTextView.setText(cureProject.restnum + cureProject.unitname);
        allCountTextView.setText(cureProject.totalnum + cureProject.unitname);
        setupDrugGrid();
        // Both requests are sent together, so their callbacks can run in either order.
        ApiRequests.getSubHospital(hospital.id, branchCallback);
        ApiRequests.getProjectReview(hospital.id, cureProject.chargeid, evaluationCallback);
    }

    @Override
    protected void initListener() {

    }

    private void setupDrugGrid() {
        // The cast requires the grid's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) drugGrid.getLayoutParams();
        drugGrid.setColumnWidth(45);
        // One column per bottle up to six, and the width is 45 per column plus 20, e.g. 4 bottles
        // give 200; six or more are capped at 290, which equals 45 * 6 + 20.
        if (cureProject.totalnum < 6) {
            drugGrid.setNumColumns(cureProject.totalnum);
            layoutParams.width = 45 * cureProject.totalnum + 20;
        } else {
            drugGrid.setNumColumns(6);
            layoutParams.width = 290;
        }
        drugGrid.setLayoutParams(layoutParams);
        // One flag per bottle: the first restnum are true and the rest up to totalnum are false,
        // e.g. 3 left of 5 gives true, true, true, false, false.
        ArrayList<Boolean> bottleStates = new ArrayList<>();
        for (int i = 0; i < cureProject.restnum; i++) {
            bottleStates.add(true);
        }
        for (int j = cureProject.restnum; j < cureProject.totalnum; j++) {
            bottleStates.add(false);
        }
        BottleAdapter drugAdapter = new BottleAdapter(mContext, bottleStates);
        drugGrid.setAdapter(drugAdapter);
    }

    /**
     * Fills the review card from the first review and the overall score; a response that does not
     * report success leaves the card as the layout inflated it.
     */
    private HttpRequestCallback evaluationCallback = new HttpRequestCallback(mContext) {
        @Override
        protected void requestOK(String content) {
            if (AppUtils.isResponseSuccess(content)) {
                Type beanType = new TypeToken<BaseResp<Evaluation>>() {
                }.getType();
                BaseResp<Evaluation> baseResp = new Gson().fromJson(content, beanType);
                // A null content or an empty reviews list hides the section.
                if (baseResp.content != null && !baseResp.content.reviews.isEmpty()) {
                    evaluation = baseResp.content;
                    reviews = (ArrayList<Evaluation.ReviewsBean>) evaluation.reviews;
                    evaluationLayout.setVisibility(View.VISIBLE);
                    // An anonymous review shows a fixed name and skips loading the avatar, so the
                    // head image keeps whatever the layout gives it.
                    evaluationNameTextView.setText(reviews.get(0).isAnony ? getString(R.string.anonymous_user) : reviews.get(0).name);
                    if (!reviews.get(0).isAnony) {
                        AppUtils.displayImageWithPlaceholder(AppConfig.serverUrl + "/" + reviews.get(0).imagePath, evaluationHeadImage, R.drawable
                                .icon_user_default);
                    }
                    evaluationStarBar.setRating(reviews.get(0).projectScore);
                    // Only the first ten characters of createDate are shown, so the server string
                    // must be at least ten characters long.
                    evaluationTimeTextView.setText(reviews.get(0).createDate.substring(0, 10));
                    evaluationDetailTextView.setText(reviews.get(0).content);
                    allStarBar.setRating(evaluation.projectScore.averageScore);
                    // e.g. an average of 4.5 and 12 reviews show "4.5分" and "12人评论".
                    String allScore = evaluation.projectScore.averageScore + "分";
                    allScoreTextView.setText(allScore);
                    String numText = evaluation.projectScore.scoreCount + "人评论";
                    evaluationNumTextView.setText(numText);
                } else {
                    evaluationLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    private HttpRequestCallback branchCallback = new HttpRequestCallback(mContext) {
        @Override
        protected void requestOK(String content) {
            if (AppUtils.isResponseSuccess(content)) {
                // The whole response text, keys and values alike, is lower-cased before parsing,
                // so the ChildHospital fields are matched against lower-case keys.
                content = content.toLowerCase();
                Type beanType = new TypeToken<BaseArrayResp<ChildHospital>>() {
                }.getType();
                BaseArrayResp<ChildHospital> baseResp = new Gson().fromJson(content, beanType);
                if (baseResp.content != null && !baseResp.content.isEmpty()) {
                    childHospitals = baseResp.content;
                    // Only the first branch is shown and has its doctors requested, while the full
                    // list stays in childHospitals for the branch screen.
                    showBranchInfo(childHospitals.get(0));
                    // The dialog stays open until doctorCallback finishes.
                    ApiRequests.getSubHospitalDoctorList(hospital.id, childHospitals.get(0).id, doctorCallback);
                } else {
                    // With no branches both the branch and the doctor sections are hidden, because
                    // doctors are fetched per branch.
                    otherBranchLayout.setVisibility(View.GONE);
                    doctorLayout.setVisibility(View.GONE);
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

    private void showBranchInfo(ChildHospital branch) {
        branchNameTextView.setText(branch.name);
        // The address comes from the current hospital, not from the branch, and its two parts are
        // joined with no separator.
        String address = hospital.areaAddress + hospital.address;
        branchAddressTextView.setText(address);
        // The count is the number of branches, e.g. 3 gives "共3家"; childHospitals must be set
        // before this call.
        branchNumberTextView.setText(String.format("共%1$d家", childHospitals.size()));
    }

    private HttpRequestCallback doctorCallback = new HttpRequestCallback(mContext) {
        @Override
        protected void requestOK(String content) {
            if (AppUtils.isResponseSuccess(content)) {
                // The doctors' names are kept as sent; the keys are in lower case already.
                Type beanType = new TypeToken<BaseArrayResp<CureAppointDoctor>>() {
                }.getType();
                BaseArrayResp<CureAppointDoctor> baseResp = new Gson().fromJson(content, beanType);
                if (baseResp.content != null && !baseResp.content.isEmpty()) {
                    showDoctors(baseResp.content);
                } else {
                    doctorLayout.setVisibility(View.GONE);
                }
            } else {
                showToast(AppUtils.getResponseDesc(content));
            }
            // Closes the dialog opened in initView after any answer, whether successful, empty or
            // failed.
            closeDialog();
        }

        @Override
        protected void timeOut() {

        }
    };

    private void showDoctors(ArrayList<CureAppointDoctor> doctors) {
        DetailDoctorAdapter adapter = new DetailDoctorAdapter(mContext, doctors);
        doctorListView.setAdapter(adapter);
    }

    @Event(R.id.cure_appoint_bt)
    private void toAppoint(View view) {
        Intent intent = new Intent(mContext, AppointActivity.class);
        // Passes the project on under the same "detail" key this screen read it from.
        intent.putExtra("detail", cureProject);
        startActivity(intent);
    }

    @Event(R.id.other_branch)
    private void toViewAllBranch(View view) {
        Intent intent = new Intent(this, ChildHospitalActivity.class);
        intent.putParcelableArrayListExtra("data", childHospitals);
        startActivity(intent);
    }

    @Event(R.id.show_more_evaluation)
    private void toViewAllEvaluation(View view) {
        Intent intent = new Intent(mContext, EvaluationAllActivity.class);
        intent.putExtra("data", evaluation);
        startActivity(intent);
    }
}

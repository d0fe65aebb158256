/*
 * Shows every review of an item from an Evaluation parcel passed as the "data" extra. It displays
 * the average score as stars, the number of reviews and a list built by EvaluationAdapter. The
 * action bar and listener hooks do nothing.
 */
package com.evnevik.easypatient.cure.activity;

import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.cure.adapter.EvaluationAdapter;
import com.evnevik.easypatient.cure.bean.Evaluation;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 全部评价
 */
@ContentView(R.layout.activity_evaluation_all)
public class EvaluationAllActivity extends BaseActivity {
    @ViewInject(R.id.all_star)
    private RatingBar allStar;
    @ViewInject(R.id.num)
    private TextView reviewCount;
    @ViewInject(R.id.list_view)
    private ListView listView;

    @Override
    protected void initView() {
        setStatusBar(true);
        Evaluation evaluation = getIntent().getParcelableExtra("data");
        allStar.setRating(evaluation.projectScore.averageScore);
        String score = evaluation.projectScore.averageScore + "分";
        // The count is the size of the reviews list, so 12 reviews show "12条评论".
        String reviewCountStr = evaluation.reviews.size() + "条评论";
        reviewCount.setText(reviewCountStr);
        // The reviews list is handed to the adapter through a raw ArrayList cast, so it must be an
        // ArrayList at runtime.
        EvaluationAdapter evaluationAdapter = new EvaluationAdapter(this, (ArrayList) evaluation.reviews);
        listView.setAdapter(evaluationAdapter);
    }

    @Override
    protected void initActionbar() {
    }

    @Override
    protected void initListener() {
    }

}

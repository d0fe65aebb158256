/*
 * Reviews a treated visit end to end, then checks where the saved review appears. A visit is
 * opened from the appointment records, and its review button leads to the form. The form refuses
 * to post until both ratings and some text are given. After posting, the result screen leads back
 * to the main screen. The same server state then drives three more checks: the records tabs, the
 * visit detail and the project's review list. They only pass after the earlier steps have posted
 * the review.
 */
package com.evnevik.easypatient.cure.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.cure.CureAppTest;
import com.evnevik.easypatient.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reviewing a visit (EvaluationActivity) from its detail, and where the review shows. */
public class EvaluationActivityTest extends CureAppTest {

    /**
     * Opens the third record of the records' first tab, which must be a treated visit that is
     * still waiting for a review.
     */
    private static AppointDetailActivity visit(AppointRecordActivity records) {
        record(tab(records, 0), 2).findViewById(R.id.appoint_record_layout).performClick();
        AppointDetailActivity visit = next(records, AppointDetailActivity.class);
        loaded();
        return visit;
    }

    @Test
    public void aReviewNeedsBothRatingsAndTextAndShowsOnTheVisitAndTheProject() {
        MainActivity main = cureTab();
        AppointRecordActivity records = records(main);
        AppointDetailActivity visit = visit(records);
        assertEquals(View.VISIBLE, visit.findViewById(R.id.cure_layout).getVisibility());
        assertEquals("评价", ((TextView) visit.findViewById(R.id.state_button)).getText().toString());
        slowClick(visit.findViewById(R.id.state_button));
        EvaluationActivity review = next(visit, EvaluationActivity.class);
        assertTrue(text(review).contains("[中药熏蒸]"));
        View release = review.findViewById(R.id.evaluation_action_bar).findViewById(R.id.bar_right_tv);
        // toastOf clicks the post button and returns the toast it raised.
        assertEquals("请先评分", toastOf(release));
        ((RatingBar) review.findViewById(R.id.service_attitude_score)).setRating(4);
        // One rating is not enough: the same prompt stays until the second rating is set too.
        assertEquals("请先评分", toastOf(release));
        ((RatingBar) review.findViewById(R.id.level_score)).setRating(5);
        assertEquals("请输入评价内容", toastOf(release));
        type(review, R.id.evaluation_edit, "熏蒸后肩颈轻松多了");
        // The counter counts down from 100: the nine characters typed leave 91.
        assertEquals("还可以输入91字", ((TextView) review.findViewById(R.id.evaluation_edit_num)).getText().toString());
        ((CheckBox) review.findViewById(R.id.anonymous)).performClick();
        slowClick(release);
        EvaluationResultActivity result = next(review, EvaluationResultActivity.class);
        slowClick(result.findViewById(R.id.back_to_my));
        // The screen the button starts is read from its queue of started activities.
        Intent back = Shadows.shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        // on the visit, which is no longer waiting for a review
        records = records(main);
        // The third tab, visits waiting for a review, is now empty.
        assertEquals("", records(tab(records, 2)));
        assertTrue(records(tab(records, 0)).contains("中药熏蒸 已评价"));
        visit = visit(records);
        assertEquals(View.GONE, visit.findViewById(R.id.state_button).getVisibility());
        // The visit's own detail still shows the reviewer's name even though the review was
        // anonymous.
        assertTrue(text(visit).contains("[张晓梅]"));
        assertTrue(text(visit).contains("[熏蒸后肩颈轻松多了]"));

        // first among the project's reviews, without the name
        slowClick(main.findViewById(R.id.mian_bottom_treatment_ll));
        waitFor(() -> text(main).contains("中药熏蒸"));
        row(main.findViewById(R.id.cure_lv), 1).findViewById(R.id.layout).performClick();
        CureDetailActivity project = next(main, CureDetailActivity.class);
        loaded();
        waitFor(() -> project.findViewById(R.id.evaluation).getVisibility() == View.VISIBLE);
        // text(project) is the failure message, so a mismatch prints the screen's whole text. The
        // new review leads the list, dated today.
        assertTrue(text(project), text(project).contains("[4.5分][2人评论][匿名用户][" + java.time.LocalDate.now() + "][熏蒸后肩颈轻松多了]"));
    }
}

/*
 * Drives a treatment project's detail screen through its views against the test server. The
 * project is opened from a row of the treatment tab's list, and the test waits for loading before
 * reading anything. It then checks the screen's text, the bottle grid and the star rating, and
 * follows the links to the branches, the full review list and booking. The second test switches to
 * another hospital whose first project has no reviews. It then reopens the detail under an expired
 * sign-in and under a hospital id the server refuses, relying on each refused load still ending
 * its loading.
 */
package com.evnevik.easypatient.cure.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.cure.CureAppTest;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.main.bean.Hospital;
import com.google.gson.Gson;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** A treatment project's detail (CureDetailActivity) and the screens it opens. */
public class CureDetailActivityTest extends CureAppTest {

    /**
     * The click goes to the layout view inside the project's row, not to the row itself. loaded()
     * runs before the screen is returned, so callers read it after its requests have finished.
     */
    private static CureDetailActivity detail(MainActivity main, int project) {
        row(main.findViewById(R.id.cure_lv), project).findViewById(R.id.layout).performClick();
        CureDetailActivity detail = next(main, CureDetailActivity.class);
        loaded();
        return detail;
    }

    @Test
    public void showsCountsBottlesFirstBranchAndItsDoctorsAndTheReviews() {
        MainActivity main = cureTab();
        CureDetailActivity detail = detail(main, 0);
        waitFor(() -> detail.findViewById(R.id.evaluation).getVisibility() == View.VISIBLE);
        // The first review is dated nine days before today, so the expected text is built from the
        // current date rather than fixed.
        String day = LocalDate.now().minusDays(9).toString();
        // Comparing from the project name onward drops whatever text the screen shows before it.
        assertEquals("[针灸理疗][剩余：][6次][总计：][10次]"
                + "[仁和康复朝阳院区][北京市朝阳区建国路88号][共2家]"
                + "[治疗医生][王建国][接诊：08:30:00~11:30:00][刘芳][接诊：13:30:00~17:00:00]"
                + "[项目评价][4.5分][2人评论][张晓梅][" + day + "][王医生手法很专业，治疗后腰痛明显缓解。][查看全部评价][预约治疗]",
                text(detail).substring(text(detail).indexOf("[针灸理疗]")));
        AdapterView<?> bottles = detail.findViewById(R.id.cure_drug_gv);
        assertEquals(10, bottles.getAdapter().getCount());
        // Ten bottles, six remaining: positions 0 to 5 must be selected and 6 to 9 not, and the
        // message names the bottle that differs.
        for (int i = 0; i < 10; i++) {
            assertEquals("bottle " + i, i < 6, row(bottles, i).findViewById(R.id.bottle_img).isSelected());
        }
        // A delta of 0 demands exactly 4.5, the same value the text shows as a score.
        assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.evaluation_all_star)).getRating(), 0);

        // the branches, each with the hospital's address
        slowClick(detail.findViewById(R.id.other_branch));
        ChildHospitalActivity branches = next(detail, ChildHospitalActivity.class);
        assertEquals("{[仁和康复朝阳院区][北京市朝阳区建国路88号]}{[仁和康复海淀院区][北京市朝阳区建国路88号]}",
                rows(branches.findViewById(R.id.listView)));

        // every review, the anonymous one without its name
        slowClick(detail.findViewById(R.id.show_more_evaluation));
        EvaluationAllActivity reviews = next(detail, EvaluationAllActivity.class);
        assertTrue(text(reviews).contains("[2条评论]"));
        assertEquals("{[张晓梅][" + day + "][王医生手法很专业，治疗后腰痛明显缓解。]}{[匿名用户][2024-06-10][环境干净，预约很方便。]}",
                rows(reviews.findViewById(R.id.list_view)));
        // scrolled so that the anonymous review takes the named reviewer's row: her picture goes
        AdapterView<?> list = reviews.findViewById(R.id.list_view);
        // Row 0's view is handed back to the adapter for position 1, as a ListView does when it
        // recycles rows during a scroll.
        View named = row(list, 0);
        ImageView avatar = named.findViewById(R.id.evaluation_head);
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The bitmap is set by hand to stand for a loaded avatar. Afterwards the adapter must have
        // replaced it, so the anonymous row never keeps the previous reviewer's picture.
        avatar.setImageBitmap(picture); // as once it has come
        list.getAdapter().getView(1, named, list);
        assertNotSame(picture, ((BitmapDrawable) avatar.getDrawable()).getBitmap());

        slowClick(detail.findViewById(R.id.cure_appoint_bt));
        next(detail, AppointActivity.class);
    }

    @Test
    public void aProjectNobodyReviewedYetHasNoReviewSection() throws Exception {
        MainActivity main = cureTab();
        switchHospital(main, "上海静安康复中心");
        CureDetailActivity detail = detail(main, 0);
        assertEquals(View.GONE, detail.findViewById(R.id.evaluation).getVisibility());
        assertTrue(text(detail).contains("[推拿按摩][剩余：][8次][总计：][8次][静安康复南京西路门诊][上海市静安区南京西路1266号][共3家][治疗医生][孙磊][接诊：09:00:00~11:00:00][预约治疗]"));

        // refused branches close the loading dialog: an expired sign-in, a hospital the server doesn't have
        String token = token("expired");
        // This call returns only because loaded() succeeds, meaning the refused request still
        // closed the dialog.
        detail(main, 0);
        token(token);
        // Gson reads this loosely written JSON (unquoted names, single quotes), giving a hospital
        // with id 99 that the server does not know.
        HospitalCache.getInstance().setCurrentHospital(new Gson().fromJson("{id:99,companyName:'停用的医院'}", Hospital.class));
        detail(main, 0);
        assertEquals("医院不存在", toast());
    }
}

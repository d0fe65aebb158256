/*
 * Tests the records screen for the seeded user. It checks how the five seeded records fall into
 * the all, to-visit, to-review and cancelled tabs, and which rows offer cancel or review. Other
 * tests cover the empty view for a hospital with no records and its link to the treatment tab, the
 * hospital shown when none is selected, and the view for a user bound to no hospital. The last
 * test covers a project's treatment timeline. Rows are compared as the "project label date start"
 * strings from CureAppTest, with dates relative to today.
 */
package com.evnevik.easypatient.cure.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.cure.CureAppTest;
import com.evnevik.easypatient.cure.bean.CureProject;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The appointment records (AppointRecordActivity and its four tabs) and a project's treatment record. */
public class AppointRecordActivityTest extends CureAppTest {

    /**
     * An ISO date offset from today, matching the date part of a record row.
     */
    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    @Test
    public void recordsFallIntoTheirTabsAndFollowTheHospitalChosen() throws Exception {
        MainActivity main = cureTab();
        AppointRecordActivity records = records(main);
        assertEquals("[全部][待就诊][待评论][已取消]", text(records.findViewById(R.id.tab)));
        String booked = "中药熏蒸 预约成功 " + day(3) + " 13:30";
        String missed = "针灸理疗 已过期 " + day(-1) + " 08:30";
        String visited = "中药熏蒸 已到诊 " + day(-3) + " 14:30";
        String cancelled = "针灸理疗 已取消 " + day(-5) + " 10:00";
        String reviewed = "针灸理疗 已评价 " + day(-10) + " 09:30";
        // The all tab lists every record, newest first.
        assertEquals(String.join(", ", booked, missed, visited, cancelled, reviewed), records(tab(records, 0)));
        // Both the booking to come and the missed one stay under to-visit. Only the visited record
        // goes to to-review, and the reviewed one shows only under all.
        assertEquals(String.join(", ", booked, missed), records(tab(records, 1)));
        assertEquals(visited, records(tab(records, 2)));
        assertEquals(cancelled, records(tab(records, 3)));
        // only a booking to come can be cancelled, only a visit not reviewed be reviewed
        assertEquals("[取消预约]", text(record(tab(records, 0), 0).findViewById(R.id.appoint_record_cancel)));
        // An empty string means the button is hidden, since text() skips views that are not
        // visible.
        assertEquals("", text(record(tab(records, 0), 1).findViewById(R.id.appoint_record_cancel)));
        assertEquals("[评价]", text(record(tab(records, 0), 2).findViewById(R.id.appoint_record_evaluation)));
        // Row 4 is the record already reviewed, so it has no review button.
        assertEquals("", text(record(tab(records, 0), 4).findViewById(R.id.appoint_record_evaluation)));

        // a hospital with no records offers to book, and going back shows the records again
        View noRecord = records.findViewById(R.id.no_record_layout);
        // This hospital has no records for the user, so the no-record view appears.
        switchTo(records, "上海静安康复中心");
        assertEquals(View.VISIBLE, noRecord.getVisibility());
        slowClick(records.findViewById(R.id.to_appoint));
        // the main screen, on its treatment tab
        reach(main, Shadows.shadowOf(records).getNextStartedActivity());
        assertTrue(main.findViewById(R.id.mian_bottom_treatment_ll).isSelected());
        loaded(); // its projects, before the records' next loading dialog
        switchTo(records, "北京仁和康复医院");
        // Going back to the hospital with records hides the empty view and lists them again.
        assertEquals(View.GONE, noRecord.getVisibility());
        assertEquals("当前医院：北京仁和康复医院", ((TextView) records.findViewById(R.id.current_hos_name)).getText().toString());
        assertEquals(String.join(", ", booked, missed), records(tab(records, 1)));
    }

    @Test
    public void withNothingReadYetTheFirstStoredHospitalIsShown() {
        cureTab();
        HospitalCache.getInstance().clearSelection(); // as in a new process
        // A fresh records screen built with no selection has to choose a hospital by itself.
        AppointRecordActivity records = Robolectric.buildActivity(AppointRecordActivity.class).setup().get();
        loaded();
        // It falls back to the first stored hospital and shows the bound layout.
        assertEquals("当前医院：北京仁和康复医院", ((TextView) records.findViewById(R.id.current_hos_name)).getText().toString());
        assertEquals(View.VISIBLE, records.findViewById(R.id.bind_hos_layout).getVisibility());
    }

    @Test
    public void withNoHospitalOffersToChooseOne() {
        // A newly registered user is bound to no hospital, so the unbound layout replaces the
        // bound one.
        AppointRecordActivity records = records(signIn(newUser(), PASSWORD));
        assertEquals(View.VISIBLE, records.findViewById(R.id.unbind_hos_layout).getVisibility());
        assertEquals(View.GONE, records.findViewById(R.id.bind_hos_layout).getVisibility());
        slowClick(records.findViewById(R.id.to_bind_hos));
        next(records, ChooseHospitalActivity.class);
    }

    @Test
    public void treatmentRecordOfAVisitShowsItsOperations() {
        AppointRecordActivity records = records(cureTab());
        ListView visits = tab(records, 2);
        // Row 0 of the to-review tab is the visited record, whose treatment detail is opened.
        record(visits, 0).findViewById(R.id.appoint_record_cure_detail).performClick();
        CureRecordDetailActivity detail = next(records, CureRecordDetailActivity.class);
        ListView timeline = detail.findViewById(R.id.cure_record_lv);
        // Each operation row shows its time, the project and the count with its unit.
        assertEquals("{[2024-04-03 14:45:00][中药熏蒸][1次]}{[2024-04-10 15:10:00][中药熏蒸][1次]}", rows(timeline));
        assertEquals("{[刘芳]}", rows((AdapterView<?>) row(timeline, 0).findViewById(R.id.item_record_gv)));
        assertEquals(View.GONE, detail.findViewById(R.id.cure_record_none_tv).getVisibility());

        // a project not treated yet
        CureProject untreated = new Gson().fromJson("{chargename:'推拿按摩',unitname:'次',operationlist:[]}", CureProject.class);
        detail = Robolectric.buildActivity(CureRecordDetailActivity.class,
                new Intent().putExtra("detail", untreated)).setup().get();
        // With no operations, the none text shows and the timeline layout is gone.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cure_record_none_tv).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.cure_record_ll).getVisibility());
    }
}

/*
 * Checks the treatment tab's project list for the current hospital, switching hospitals and
 * pull-to-refresh. The hospital picker is opened from the tab's action bar, and the current
 * hospital is marked and ignored when chosen again. Refresh is started by calling the layout's
 * private listener directly. The spinner must stop both when projects arrive and when the server
 * cannot be reached.
 */
package com.evnevik.easypatient.cure.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.evnevik.easypatient.AppConfig;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.cure.CureAppTest;
import com.evnevik.easypatient.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The treatment tab (CureFragment): the current hospital's projects. */
public class CureFragmentTest extends CureAppTest {

    @Test
    public void listsTheProjectsOfTheHospitalChosenAndRefreshes() throws Exception {
        MainActivity main = cureTab();
        ListView projects = main.findViewById(R.id.cure_lv);
        // The current hospital's name comes first in the tab's text.
        assertTrue(text(main).startsWith("[北京仁和康复医院]"));
        assertEquals("{[针灸理疗][预约]}{[中药熏蒸][预约]}", rows(projects));

        // the hospital already shown, picked again, leaves the dialog open
        main.findViewById(R.id.cure_ma).findViewById(R.id.bar_right_first_img).performClick();
        View hospitals = dialog();
        assertEquals("{[北京仁和康复医院（当前）]}{[上海静安康复中心]}", rows(find(hospitals, ListView.class)));
        // Choosing the hospital already shown changes nothing, so the dialog stays up.
        pick("北京仁和康复医院");
        assertTrue(hospitals.isShown());
        pick("上海静安康复中心");
        assertFalse(hospitals.isShown());
        waitFor(() -> rows(projects).equals("{[推拿按摩][预约]}"));
        assertTrue(text(main).startsWith("[上海静安康复中心]"));

        // pulled down: the same hospital's projects, loaded anew, and the spinner stops
        SwipeRefreshLayout refresh = main.findViewById(R.id.cure_refresh);
        // setRefreshing only shows the spinner and does not notify the listener. The private
        // mListener is therefore fetched and called the way a pull would call it.
        refresh.setRefreshing(true);
        Object shown = projects.getAdapter().getItem(0);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        // A different item object at position 0 shows the list was really reloaded rather than
        // left as it was.
        assertNotSame(shown, projects.getAdapter().getItem(0));
        assertEquals("{[推拿按摩][预约]}", rows(projects));

        // a pull that gets no answer stops the spinner too
        AppConfig.serverUrl = "http://127.0.0.1:1";
        try {
            ShadowToast.reset();
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
            assertEquals("服务器无响应，请稍后重试", toast());
            assertFalse(refresh.isRefreshing());
        } finally {
            AppConfig.serverUrl = server.url();
        }
    }
}

package com.evnevik.easypatient.hospital.search;

import com.evnevik.easypatient.main.bean.Hospital;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** Searching hospitals: by a part of the name, by the initials, from the start of a syllable. */
@RunWith(RobolectricTestRunner.class)
public class HospitalFilterTest {

    /**
     * The same five names every time; the matches are joined by spaces in list order.
     */
    private static String found(String keyword) {
        ArrayList<Hospital> all = new ArrayList<>();
        for (String name : new String[]{"北京仁和康复医院", "北京怡康理疗中心", "成都锦江中医理疗院", "杭州西湖康复医院", "上海静安康复中心"}) {
            Hospital hospital = new Hospital();
            hospital.companyName = name;
            all.add(hospital);
        }
        StringBuilder names = new StringBuilder();
        for (Hospital hospital : HospitalFilter.filterHospitals(keyword, all)) {
            names.append(names.length() == 0 ? "" : " ").append(hospital.companyName);
        }
        return names.toString();
    }

    @Test
    public void matchesANameByItsCharactersItsInitialsOrItsSyllables() {
        // Chinese: a part of the name
        assertEquals("北京仁和康复医院 杭州西湖康复医院 上海静安康复中心", found("康复"));
        // A Chinese keyword has to appear whole in the name.
        assertEquals("", found("康复医学"));
        // Latin, shorter than seven: the initials, as a pattern, in any case
        assertEquals("北京仁和康复医院 北京怡康理疗中心", found("BJ"));
        // "^h" works only because the initials are matched as a pattern.
        assertEquals("杭州西湖康复医院", found("^h"));
        assertEquals("北京仁和康复医院", found("bjrhkf"));
        // else the full pinyin, from the start of a syllable
        assertEquals("北京仁和康复医院 北京怡康理疗中心 上海静安康复中心", found("jing"));
        // "ing" starts no syllable, so it finds nothing.
        assertEquals("", found("ing"));
        assertEquals("杭州西湖康复医院", found("xi hu"));
        // seven or more: the syllables only
        assertEquals("", found("bjrhkfy"));
        assertEquals("成都锦江中医理疗院", found("jin jiang"));
        // nothing, or no valid pattern, finds nothing
        assertEquals("", found(""));
        // A keyword that is not a valid pattern finds nothing rather than throwing.
        assertEquals("", found("("));
    }
}

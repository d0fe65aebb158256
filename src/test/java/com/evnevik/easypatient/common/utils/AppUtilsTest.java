/*
 * Exercises AppUtils' gender, date and input-check helpers against the stub server's seeded user.
 * The phone, code and password tables fix the error codes that the register and forgot-password
 * screens switch on.
 */
package com.evnevik.easypatient.common.utils;

import com.evnevik.easypatient.AppTest;
import com.evnevik.easypatient.common.api.UserSession;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AppUtilsTest extends AppTest {

    @Test
    public void genderCodesAndNamesAndTheBirthDateRule() {
        // Only "男" maps to "1". Every other value, including "未知", maps to "0".
        assertEquals("1", AppUtils.genderToCode("男"));
        assertEquals("0", AppUtils.genderToCode("女"));
        assertEquals("0", AppUtils.genderToCode("未知"));
        // Signing in supplies a stored user, whose seeded gender reads as "女".
        signIn();
        assertEquals("女", AppUtils.getGenderName());
        UserSession.updateUserField("gender", "1");
        assertEquals("男", AppUtils.getGenderName());

        assertTrue(AppUtils.isBirthDateValid());
        // Rejected in turn: a future date, a date with no time part, and an empty value.
        String[] invalid = {"2999-01-01 00:00:00", "1988-06-15", ""};
        for (String birth : invalid) {
            UserSession.updateUserField("birth", birth);
            assertFalse(birth, AppUtils.isBirthDateValid());
        }
    }

    @Test
    public void dateHelpersAndTheVoucherSplit() {
        assertTrue(AppUtils.isFutureDate("2999年1月01日"));
        assertFalse(AppUtils.isFutureDate("1990年2月03日"));
        // A text that cannot be parsed counts as not in the future, rather than throwing.
        assertFalse("unparsable: not a future date", AppUtils.isFutureDate("soon"));
        assertEquals("2024/05/01", AppUtils.convertDateOrNull("2024-05-01", "yyyy-MM-dd", "yyyy/MM/dd"));
        assertNull(AppUtils.convertDateOrNull("soon", "yyyy-MM-dd", "yyyy/MM/dd"));
        assertEquals("1990年2月03日", AppUtils.convertDate("1990-02-03 00:00:00", "yyyy-MM-dd HH:mm:ss", "yyyy年M月dd日"));
        String today = DateUtils.formatDate(DateUtils.getDateAfterDays(0));
        // convertDate falls back to today's date when parsing fails, while convertDateOrNull
        // returns null.
        assertEquals("unparsable input gives today", today, AppUtils.convertDate("soon", "yyyy-MM-dd", "yyyy-MM-dd"));
        assertEquals(today, AppUtils.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd"));
        // Subtracts the numbers, so "2024" - "1988" gives "36".
        assertEquals("36", AppUtils.subtract("2024", "1988"));

        String yesterday = DateUtils.formatDate(DateUtils.getDateAfterDays(-1));
        // isBefore is strict, so a voucher ending today is still usable and one ending yesterday
        // is not.
        assertTrue("expired yesterday: past due", DateUtils.isBefore(yesterday, today, "yyyy-MM-dd"));
        assertFalse("expires today: still available", DateUtils.isBefore(today, today, "yyyy-MM-dd"));
    }

    @Test
    public void phoneCodeAndPasswordChecksGiveTheirErrorCodes() {
        // Only 11 digits starting with 13, 15 or 18 pass. 147, a wrong length, a leading 2 or a
        // letter all give 2.
        Object[][] phones = {{null, 1}, {"", 1}, {"13800138000", 0}, {"15012345678", 0}, {"18612345678", 0},
                {"14712345678", 2}, {"1380013800", 2}, {"138001380001", 2}, {"23800138000", 2}, {"1380013800a", 2}};
        for (Object[] c : phones) {
            assertEquals("phone " + c[0], c[1], AppUtils.getPhoneErrorCode((String) c[0]));
        }
        // Exactly six characters give 0. Five or seven give 5, and nothing at all gives 6.
        Object[][] codes = {{null, 6}, {"", 6}, {"12345", 5}, {"1234567", 5}, {"123456", 0}};
        for (Object[] c : codes) {
            assertEquals("code " + c[0], c[1], AppUtils.getCodeErrorCode((String) c[0]));
        }
        // Six to sixteen letters or digits pass. Examples: 17 characters give 2, "!" or Chinese
        // characters give 3, and "ab!" or a 20-character text with a space give 4.
        Object[][] passwords = {{null, 1}, {"", 1}, {"abc12", 2}, {"abcdefgh123456789", 2}, {"abc123", 0},
                {"Abcdefgh12345678", 0}, {"abc123!", 3}, {"密码密码密码", 3}, {"ab!", 4}, {"abc 1234567890123456", 4}};
        for (Object[] c : passwords) {
            assertEquals("password " + c[0], c[1], AppUtils.getPasswordErrorCode((String) c[0]));
        }
    }
}

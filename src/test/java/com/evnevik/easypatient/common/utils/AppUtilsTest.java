package com.evnevik.easypatient.common.utils;

import com.evnevik.easypatient.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AppUtilsTest extends AppTest {

    @Test
    public void phoneCodeAndPasswordChecksGiveTheirErrorCodes() {
        Object[][] phones = {{null, 1}, {"", 1}, {"13800138000", 0}, {"15012345678", 0}, {"18612345678", 0},
                {"14712345678", 2}, {"1380013800", 2}, {"138001380001", 2}, {"23800138000", 2}, {"1380013800a", 2}};
        for (Object[] c : phones) {
            assertEquals("phone " + c[0], c[1], AppUtils.getPhoneErrorCode((String) c[0]));
        }
        Object[][] codes = {{null, 6}, {"", 6}, {"12345", 5}, {"1234567", 5}, {"123456", 0}};
        for (Object[] c : codes) {
            assertEquals("code " + c[0], c[1], AppUtils.getCodeErrorCode((String) c[0]));
        }
        Object[][] passwords = {{null, 1}, {"", 1}, {"abc12", 2}, {"abcdefgh123456789", 2}, {"abc123", 0},
                {"Abcdefgh12345678", 0}, {"abc123!", 3}, {"密码密码密码", 3}, {"ab!", 4}, {"abc 1234567890123456", 4}};
        for (Object[] c : passwords) {
            assertEquals("password " + c[0], c[1], AppUtils.getPasswordErrorCode((String) c[0]));
        }
    }
}

/*
 * Checks how UserSession.saveLoginResponse turns a login reply into the stored User when birth or
 * gender is missing. The second save checks that a later reply overwrites those values.
 */
package com.evnevik.easypatient.common.api;

import com.evnevik.easypatient.AppTest;
import com.evnevik.easypatient.common.bean.User;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserSessionTest extends AppTest {

    /**
     * birth and gender are spliced in raw. "null" becomes a JSON null, while a quoted argument
     * becomes a JSON string.
     */
    private static String answer(String birth, String gender) {
        return "{\"code\":0,\"desc\":\"\",\"content\":{\"access_token\":\"t1\",\"user_im_id\":\"patient_9\","
                + "\"user\":{\"id\":9,\"mobile\":\"13700000009\",\"name\":\"小李\",\"birth\":" + birth + ",\"gender\":" + gender + "},"
                + "\"userExtend\":{\"imagePath\":\"head/9.png\"}}}";
    }

    @Test
    public void saveLoginResponseTakesNowForANullBirthAndOneForANullGender() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        UserSession.saveLoginResponse(answer("null", "null"), "pw123456");
        User user = UserSession.getUser();
        // The expected date is taken before saving, and any time of day is accepted.
        assertTrue(user.birth, user.birth.matches(today + " \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(1, user.gender);
        assertEquals("t1 patient_9 13700000009 小李 head/9.png pw123456",
                user.access_token + " " + user.userImId + " " + user.mobile + " " + user.name + " " + user.imagePath + " " + user.password);

        // An empty password is passed, and birth and gender come from the reply unchanged.
        UserSession.saveLoginResponse(answer("\"1990-02-03 00:00:00\"", "0"), "");
        user = UserSession.getUser();
        assertEquals("1990-02-03 00:00:00", user.birth);
        assertEquals(0, user.gender);
    }
}

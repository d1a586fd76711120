/*
 * Checks three StringUtils helpers on fixed inputs: the md5 hex output, the rule for contact
 * emails, and the gender codes "0" and "1" used by the register form.
 */
package com.sysaza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StringUtilsTest {

    @Test
    public void md5IsLowerHexOfTheUtf8Bytes() {
        // The form token is this digest; the server recomputes it the same way.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.md5("abc"));
    }

    @Test
    public void contactEmailNeedsADottedDomain() {
        assertTrue(StringUtils.isValidEmail("a.b+c@mail.example.com"));
        // A domain without a dot is refused, and so is an address with an empty part before the @.
        assertFalse(StringUtils.isValidEmail("user@localhost"));
        assertFalse(StringUtils.isValidEmail("@example.com"));
    }

    @Test
    public void genderCodesFromTheRegisterForm() {
        assertTrue(StringUtils.isFemale("0"));
        assertTrue(StringUtils.isMale("1"));
        // The codes are exclusive: "0" counts as female and not as male.
        assertFalse(StringUtils.isMale("0"));
    }
}

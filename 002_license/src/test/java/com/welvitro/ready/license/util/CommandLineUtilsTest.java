/*
 * Tests the console prompts by replacing System.in with canned text, and checks that a failed
 * check-in of a floating license is only recorded and not thrown. The original System.in is saved
 * when the test instance is created and restored after each test.
 */
package com.welvitro.ready.license.util;

import static org.junit.jupiter.api.Assertions.*;

import com.welvitro.ready.license.LicenseBootstrapTest;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.protection.SoapuiProtectionSupport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CommandLineUtilsTest {
    private final InputStream in = System.in;

    @AfterEach
    void restoreInput() {
        System.setIn(in);
    }

    private static void input(String text) {
        // Uses the platform default charset; the canned answers are plain ASCII, so the encoding
        // makes no difference.
        System.setIn(new ByteArrayInputStream(text.getBytes()));
    }

    @Test
    void consolePromptsReadTheirAnswers() {
        for (String yes : new String[] {"y\n", "Yes\n", "okay\n"}) {
            input(yes);
            // Each yes-like answer, including okay, counts as confirmation, while an empty line
            // and no do not.
            assertTrue(CommandLineUtils.userConfirmsToYesNoPrompt("Install?", "Go on"), yes);
        }
        for (String no : new String[] {"\n", "no\n"}) {
            input(no);
            assertFalse(CommandLineUtils.userConfirmsToYesNoPrompt("Install?", "Go on"), no);
        }
        input("a line\nnext\n");
        assertEquals("a line", CommandLineUtils.readLine("Say:"));
        // One line per customer field, in the order readCustomerInfo asks for them; the tenth line
        // is the email.
        input("Mr\nAda\nL\nCo\nStreet 1\nTown\nST\nLand\n123\nada@example.com\n999\n");
        assertEquals("ada@example.com", CommandLineUtils.readCustomerInfo().getEmail());
    }

    @Test
    void failedCheckInIsOnlyLogged() {
        List<String> calls = new ArrayList<>();
        // The stub throws IOException from checkInFloatingLicense, and the call still returns
        // normally.
        CommandLineUtils.checkinFloatingLicense(LicenseBootstrapTest.service(LicensedModule.ServiceV, calls,
                Map.of("checkInFloatingLicense", new IOException("refused"), "getProtectionHelper", new SoapuiProtectionSupport(LicensedModule.ServiceV))));
        // The exact list shows that the failed check-in is followed by one getProtectionHelper
        // call and nothing more.
        assertEquals(List.of("ServiceV.checkInFloatingLicense", "ServiceV.getProtectionHelper"), calls);
    }
}

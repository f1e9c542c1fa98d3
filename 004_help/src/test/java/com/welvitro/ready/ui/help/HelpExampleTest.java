/*
 * Checks that a page path gets the online help base prepended, while the forums address is
 * returned unchanged.
 */
package com.welvitro.ready.ui.help;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class HelpExampleTest {

    @Test
    void pagePathResolvesAgainstOnlineHelpAndAbsoluteAddressStays() throws Exception {
        assertEquals(Common.ONLINE_HELP + ServiceV.VIRTS, HelpExample.resolve("ServiceV.VIRTS"));
        assertEquals(Common.FORUMS, HelpExample.resolve("Common.FORUMS"));
    }
}

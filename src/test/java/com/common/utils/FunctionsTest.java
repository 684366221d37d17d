package com.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The version comparison the upgrade offer rests on: the response converter offers an upgrade
 * only when compareVersion(server version, app version) is 1.
 */
public class FunctionsTest {

    @Test
    public void versionsCompareNumericallyPartByPart() {
        assertEquals(1, Functions.compareVersion("3.2.1", "3.2.0"));
        assertEquals(1, Functions.compareVersion("3.10.0", "3.9.9"));
        assertEquals(1, Functions.compareVersion("4", "3.9"));
        assertEquals(-1, Functions.compareVersion("3.1.9", "3.2.0"));
        assertEquals(0, Functions.compareVersion("3.2.0", "3.2.0"));
        // Missing parts count as 0, so a shorter equal version is no upgrade.
        assertEquals(0, Functions.compareVersion("3.2", "3.2.0"));
        assertEquals(1, Functions.compareVersion("3.2.0.1", "3.2"));
    }

    @Test
    public void anEmptyOrMissingServerVersionIsNoUpgrade() {
        assertEquals(-1, Functions.compareVersion("", "3.2.0"));
        assertEquals(-1, Functions.compareVersion(null, "3.2.0"));
    }
}

/*
 * Checks LineChartUtil.getTime's minutes:seconds labels: 3725 s gives 62:05, so minutes keep
 * counting past 59 instead of turning into hours.
 */
package com.pelrinex.gs5001.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LineChartUtilTest {

    @Test
    public void timeLabelsAreMinutesAndSecondsWithMinutesPast59() {
        assertEquals("00:00", LineChartUtil.getTime(0));
        assertEquals("01:05", LineChartUtil.getTime(65));
        assertEquals("62:05", LineChartUtil.getTime(3725));
    }
}

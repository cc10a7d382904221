package com.dorbetor.base.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class StampedValueTest {

    @Test
    public void stampedValueSurvivesTheRequestPrefs() {
        Context context = RuntimeEnvironment.getApplication();
        // The value is JSON, so its quotes and braces must survive toString and parse.
        PrefsHelper.putRequestDataValue(context, "strategy", new StampedValue(1700000000000L, "{\"a\":1}").toString());

        StampedValue read = StampedValue.parse(PrefsHelper.getRequestDataPrefs(context).getString("strategy", null));

        assertEquals(1700000000000L, read.getTimestamp());
        assertEquals("{\"a\":1}", read.getValue());
        // A timestamp with no value part gives null, not a StampedValue.
        assertNull(StampedValue.parse("1700000000000"));
    }
}

/*
 * Checks how TableValue turns JDBC values into SAS native values and HTML text: dates and
 * timestamps become days and seconds counted from 1960-01-01 whatever the default time zone, and
 * missing values show as a dot or blank and sort before numbers. The default zone is changed
 * inside a test and restored after each one.
 */
package org.jalnezo.saside.dataset.table;

import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.TimeZone;

import org.jalnezo.saside.libraries.nodes.Column;
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TableValueTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static TableValue value(Object nativeObject, int type) {
        // A Column named X whose SQL type is the only part the tests vary.
        return new TableValue(nativeObject, "", new Column(null, "X", type, "", 8, "", 1, 0, 0, 0, 0, 0, "", 0, ""), 1);
    }

    @Test
    public void datesAndDatetimesAreSasDaysAndSecondsOnBothSidesOfDaylightSaving() {
        for (String id : new String[]{"Europe/Paris", "America/New_York", "UTC"}) {
            TimeZone.setDefault(TimeZone.getTimeZone(id));
            // 2020-07-01 falls in summer time in Paris and New York and 2020-01-15 in winter, so a
            // day lost to an offset would show; 1959-12-31 is the day before the origin, hence -1.
            assertEquals(id, 22097L, value(Date.valueOf("2020-07-01"), Types.DATE).getNativeValue());
            assertEquals(id, 21929L, value(Date.valueOf("2020-01-15"), Types.DATE).getNativeValue());
            assertEquals(id, -1L, value(Date.valueOf("1959-12-31"), Types.DATE).getNativeValue());
            // 12:34:56 is 12*3600 + 34*60 + 56 = 45296 seconds after the start of day 22097.
            assertEquals(id, 22097L * 86400 + 45296, value(Timestamp.valueOf("2020-07-01 12:34:56"), Types.TIMESTAMP).getNativeValue());
        }
    }

    @Test
    public void missingValuesShowAsDotOrBlankAndSortFirst() {
        TableValue missing = value(null, Types.DOUBLE);
        assertEquals(".", missing.getNativeValue());
        assertEquals("<HTML><FONT COLOR = BLACK>.</FONT>", missing.toString());
        assertEquals("", value(null, Types.VARCHAR).getNativeValue());
        // A blank character value renders as a bare <HTML> with no font.
        assertEquals("<HTML>", value(" ", Types.VARCHAR).toString());
        // A missing number sorts before a negative one, and 2.0 before 10.0 shows numbers compare
        // by value, not as text.
        assertTrue(missing.compare(missing, value(-5.0, Types.DOUBLE)) < 0);
        assertTrue(missing.compare(value(2.0, Types.DOUBLE), value(10.0, Types.DOUBLE)) < 0);
    }
}

/*
 * Inserts log rows at set ages through LogEventDao and checks that the one-, two- and three-hour
 * window queries return exactly the messages inside each window, oldest first, while getCount
 * counts every row.
 */
package com.brabeto.utilities.db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogDatabaseTest {

    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * Drops the shared database instance after each test.
     */
    @After
    public void close() {
        LogDatabase.Companion.destroyInstance();
    }

    private static List<String> messages(List<LogObject> rows) {
        List<String> out = new ArrayList<>();
        for (LogObject row : rows) out.add(row.getMessage());
        return out;
    }

    @Test
    public void windowQueriesFindOnlyWhatIsInTheWindow() {
        LogEventDao dao = LogDatabase.getInstance(RuntimeEnvironment.getApplication()).logDeviceEventDao();
        long now = System.currentTimeMillis();
        // The ages are 150 minutes, 90 minutes and 4 hours back from now, so each wider window
        // takes one more row: 1 hour holds only "now", 2 hours adds 90 minutes, 3 hours adds 150
        // minutes, and 4 hours falls outside all three.
        dao.insert(new LogObject(0, new Date(now - 150 * 60 * 1000L), "two and a half hours ago"));
        dao.insert(new LogObject(0, new Date(now - 90 * 60 * 1000L), "ninety minutes ago"));
        dao.insert(new LogObject(0, new Date(now - 4 * HOUR), "four hours ago"));
        dao.insert(LogObject.create("now"));
        // The row created with a null message is one of getCount's 5 but appears in no window
        // result.
        dao.insert(LogObject.create(null));

        assertEquals(List.of("now"), messages(dao.getEventsByOneHour()));
        assertEquals(List.of("ninety minutes ago", "now"), messages(dao.getEventsByTwoHour()));
        assertEquals(List.of("two and a half hours ago", "ninety minutes ago", "now"), messages(dao.getEventsByThreeHour()));
        assertEquals(5, dao.getCount());
    }
}

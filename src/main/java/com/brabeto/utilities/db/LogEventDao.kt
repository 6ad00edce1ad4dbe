/*
 * Room DAO over the output table: it inserts entries, reads recent non-null messages in id order
 * within a time window, counts rows, and trims old rows.
 */
package com.brabeto.utilities.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface LogEventDao {

    @Insert
    fun insert(deviceEvent: LogObject)

    /**
     * This query uses the same one-hour window as getEventsByOneHour but has no row cap.
     */
    @Query("SELECT * FROM output WHERE dateTime >= DATETIME('NOW', '-1 HOURS') AND message NOTNULL ORDER BY id ASC")
    fun getEvents(): List<LogObject>

    /**
     * With ORDER BY id ASC, LIMIT 100 keeps the 100 oldest rows in the window. With 250 matching
     * rows, ids beyond the first 100 are not returned.
     */
    @Query("SELECT * FROM output WHERE dateTime >= DATETIME('NOW', '-1 HOURS') AND message NOTNULL ORDER BY id ASC LIMIT 100")
    fun getEventsByOneHour(): List<LogObject>

    @Query("SELECT * FROM output WHERE dateTime >= DATETIME('NOW', '-2 HOURS') AND message NOTNULL ORDER BY id ASC LIMIT 100")
    fun getEventsByTwoHour(): List<LogObject>

    @Query("SELECT * FROM output WHERE dateTime >= DATETIME('NOW', '-3 HOURS') AND message NOTNULL ORDER BY id ASC LIMIT 100")
    fun getEventsByThreeHour(): List<LogObject>

    /**
     * The count covers all rows, including those with a null message that the read queries skip.
     */
    @Query("SELECT COUNT(*) FROM output")
    fun getCount(): Int

    //delete all previous record before id, pass in last record id
    @Query("DELETE FROM output WHERE id < :id")
    fun deleteEventsBeforeId(id: Int)

    @Query("DELETE FROM output")
    fun deleteAll()
}

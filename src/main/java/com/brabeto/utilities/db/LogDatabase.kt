/*
 * Defines the Room database that holds the output table of log entries, with dates converted
 * through DateConverter. It keeps one lazily built instance per process, and callers reach the DAO
 * through getInstance(context).logDeviceEventDao().
 */
package com.brabeto.utilities.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(entities = [LogObject::class], version = 1, exportSchema = false)
@TypeConverters(DateConverter::class)
abstract class LogDatabase: RoomDatabase(){

    abstract fun logDeviceEventDao(): LogEventDao

    companion object {

        private var instance: LogDatabase? = null
        @JvmStatic
        fun getInstance(context: Context): LogDatabase {
            if (instance == null){
                // allowMainThreadQueries lets every DAO call run on the UI thread without Room
                // rejecting it.
                instance = Room.databaseBuilder<LogDatabase>(context, LogDatabase::class.java,
                    "log.db")
                    .allowMainThreadQueries()
                    .build()
            }
            return requireNotNull(instance)
        }

        fun destroyInstance(){
            // Only drops the cached reference, so the next getInstance builds a new database
            // object.
            instance = null
        }
    }
}

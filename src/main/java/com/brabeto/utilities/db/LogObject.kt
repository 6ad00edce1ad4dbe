package com.brabeto.utilities.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "output")
data class LogObject(@PrimaryKey(autoGenerate = true)
               val id: Int = 0,

               @field:ColumnInfo(name = "dateTime")
               val dateTime: Date,

               @field:ColumnInfo(name = "message")
               val message: String?
){
       companion object {

              @JvmStatic
              fun create(message: String?): LogObject {
                     // Date() stamps the moment create is called. A null message is stored, but
                     // the DAO's read queries skip it.
                     return LogObject(0, Date(), message)
              }
       }
}

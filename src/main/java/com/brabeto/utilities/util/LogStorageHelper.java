/*
 * Reads stored log lines from log.txt in a configured directory and turns each into a timestamped
 * entry. getInstance returns one shared instance. setSavePath must run first, because readLog
 * builds the path from it on every call; unset, the path becomes "null/log.txt".
 */
package com.brabeto.utilities.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.io.IOUtils;

public class LogStorageHelper {
    private String mSavePath;

    private LogStorageHelper() {}

    public static LogStorageHelper getInstance(){
        return LogStorageHelperHolder.logStorageHelperHolderInstance;
    }

    /**
     * The JVM initializes this holder only on the first getInstance call, which makes creation
     * lazy and thread-safe.
     */
    private static class LogStorageHelperHolder{
        public static LogStorageHelper logStorageHelperHolderInstance = new LogStorageHelper();
    }

    public void setSavePath(String aSavePath){
        mSavePath = aSavePath;
    }

    private static Queue<String> queue = new ConcurrentLinkedQueue<>();
    public synchronized void saveLog(final String log) {
    }

    public List<String> readLog(){
        LogUtil.d("LogStorageHelper readLog");
        List<String> logs = new ArrayList<>();
        BufferedReader bufferedReader = null;
        FileReader fileReader = null;
        try {
            File file = new File(mSavePath+"/log.txt");
            // A missing file yields an empty list rather than an error.
            if (!file.exists()) return logs;
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            String line = bufferedReader.readLine();
            // hh formats the hour on a 12-hour clock.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss.SSS");
            while (line != null) {
                try {
                    // each line is "<epoch millis>*<message>"
                    String[] lineSplits = line.split("\\*");
                    String timeLine = sdf.format(new Date(Long.parseLong(lineSplits[0])));
                    // Only the text between the first and second asterisk is kept, so "5*a*b"
                    // yields the message "a".
                    String logLine = lineSplits[1];
                    logs.add(timeLine+":"+logLine);
                }catch (Exception e){
                    logs.add("debug log has error");
                }
                line = bufferedReader.readLine();
            }
        } catch (IOException e) {
            // On a read error, the entries gathered so far are still returned.
            LogUtil.d("LogStorageHelper IOException=" + e);
        }finally {
            // closeQuietly ignores null readers and close failures, so both calls are harmless
            // when opening failed.
            IOUtils.closeQuietly(fileReader);
            IOUtils.closeQuietly(bufferedReader);
        }
        return logs;
    }

}

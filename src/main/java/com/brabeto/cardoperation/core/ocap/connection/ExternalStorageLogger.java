/*
 * Appends text to a file under the external storage directory through a buffered writer opened in
 * append mode, so earlier contents are kept. The write and writeln methods return the logger for
 * chaining and swallow IOException, so only the constructor can throw. Text reaches the file on
 * flush, on closeSilently, or when the buffer fills.
 */
package com.brabeto.cardoperation.core.ocap.connection;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.IOUtils;

public class ExternalStorageLogger {
    private final BufferedWriter os;

    /**
     * Creates the directory path and the file when they are missing and ignores whether they
     * already existed; if the file cannot be opened, the IOException propagates to the caller.
     */
    public ExternalStorageLogger(String storagePath, String fileName) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), storagePath);
        file.mkdirs();
        file = new File(file, fileName);
        file.createNewFile();
        os = new BufferedWriter(new FileWriter(file, true));
    }

    public ExternalStorageLogger write(String text) {
        try {
            os.write(text);
        } catch (IOException ignored) {
        }

        return this;
    }

    public ExternalStorageLogger write(long value) {
        try {
            os.write(Long.toString(value));
        } catch (IOException ignored) {
        }

        return this;
    }

    public ExternalStorageLogger write(Date date) {
        try {
            os.write(dateFormat.format(date));
        } catch (IOException ignored) {
        }

        return this;
    }

    public ExternalStorageLogger writeln(String text) {
        try {
            os.write(text);
            os.newLine();
        } catch (IOException ignored) {
        }

        return this;
    }

    public ExternalStorageLogger writeln(long value) {
        try {
            os.write(Long.toString(value));
            os.newLine();
        } catch (IOException ignored) {
        }

        return this;
    }

    public ExternalStorageLogger writeln(Date date) {
        try {
            os.write(dateFormat.format(date));
            os.newLine();
        } catch (IOException ignored) {
        }
        return this;
    }

    public void flush() {
        try {
            os.flush();
        } catch (IOException ignored) {
        }
    }

    /**
     * Closing flushes buffered text first; later writes fail inside the writer and are silently
     * ignored.
     */
    public void closeSilently() {
        IOUtils.closeQuietly(os);
    }

    /**
     * Dates are written with millisecond precision in the device's default time zone.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
}

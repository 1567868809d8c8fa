/*
 * Reports device memory in kilobytes in two ways: available memory through ActivityManager, and
 * total memory parsed from the first line of /proc/meminfo.
 */
package com.pritano.droid.service;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MemoryInfoUtil {

    public static long getAvailableMemory(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes, so dividing by 1024 gives KB; for example, 2,097,152 becomes 2048.
        long availableMemoryKB = mi.availMem / 1024;
        return availableMemoryKB;
    }

    public static long getTotalMemory() {
        String meminfoPath = "/proc/meminfo";
        String firstLine = null;
        int begin;

        BufferedReader reader = null;

        try {
            // Only the first line is needed, so the 8-char buffer size matters little here.
            reader = new BufferedReader(new FileReader(meminfoPath), 8);
            // 读取meminfo第一行，系统总内存大小
            firstLine = reader.readLine();
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {

                e.printStackTrace();
            }

        }
        // For a line such as "MemTotal: 3915328 kB", the text between the colon and the first 'k'
        // trims to "3915328".
        begin = firstLine.indexOf(':');
        int end = firstLine.indexOf('k');

        firstLine = firstLine.substring(begin + 1, end).trim();
        // The value is parsed as an int, then widened to the long return type.
        return Integer.parseInt(firstLine);
    }
}

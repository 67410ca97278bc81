/*
 * Routes tagged messages to logcat when debugEnabled is set, and for warn and error also appends
 * them as timestamped lines to one text file per day under the app's external files directory.
 * writeLog builds the line and stores the folder chosen from the build's application id in the
 * shared logDirName field. It then appends the line and calls deleteOldLogs, which reads that same
 * field, so the folder must be chosen before pruning runs. Pruning keeps only the fifteen newest
 * daily files in that folder.
 */
package com.prisavan.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.prisavan_teacher.BuildConfig;

import org.xutils.x;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LogWriter {
    /**
     * Multiplied by three in deleteOldLogs, so each folder keeps up to 15 files rather than 5.
     */
    private static int maxLogFiles = 5;
    /**
     * Both the daily file name and the pruning filter use this suffix, so only files ending in it
     * are ever counted or deleted.
     */
    private static String fileSuffix = ".txt";

    /**
     * 是否输出到logcat
     **/
    public static boolean debugEnabled = false;
    /**
     * Set on every writeLog call and read afterwards by deleteOldLogs; it stays null until the
     * first warn or error.
     */
    private static String logDirName;
    @SuppressLint({"SdCardPath", "SimpleDateFormat"})
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Zero-padded year-month-day names sort as plain strings in calendar order, which the sort in
     * deleteOldLogs relies on.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    public static void verbose(String tag, String msg) {
        if (debugEnabled) {
            // The placeholder is applied only on this logcat path, so logcat never receives an
            // empty entry.
            if (TextUtils.isEmpty(msg)) msg = "msg is null";
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            if (TextUtils.isEmpty(msg)) msg = "msg is null";
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (debugEnabled) {
            if (TextUtils.isEmpty(msg)) msg = "msg is null";
            Log.i(tag, msg);
        }
    }

    // 无论是否开启logcat输出，都会写入本地日志文件
    public static void warn(String tag, String msg) {
        // Because the placeholder is set inside this branch, an empty msg reaches the file
        // unchanged when debugEnabled is false.
        if (debugEnabled) {
            if (TextUtils.isEmpty(msg)) msg = "msg is null";
            Log.w(tag, msg);
        }
        // 将日志写入本地
        writeLog("warn\u7684\u65e5\u5fd7", tag, msg);
    }

    // 无论是否开启logcat输出，都会写入本地日志文件
    public static void error(String tag, String msg) {
        if (debugEnabled) {
            if (TextUtils.isEmpty(msg)) msg = "msg is null";
            Log.e(tag, msg);
        }
        // 将错误日志写入本地
        writeLog("error\u7684\u65e5\u5fd7", tag, msg);
    }

    /**
     * 将日志追加写入当天的日志文件
     */
    private static void writeLog(String errType, String tag, String msg) {
        // One Date feeds both formats, so the file chosen and the timestamp in the line always
        // agree, even across midnight.
        Date date = new Date();
        String dateNow = dateFormat.format(date);
        String time = timeFormat.format(date);
        // Each stored line is time, level label, tag and message, separated by single spaces.
        msg = time + " " + errType + " " + tag + " " + msg;
        // 按应用包名选择日志文件夹
        switch (BuildConfig.APPLICATION_ID) {
            case "com.prisavan_bank": // 银行
                logDirName = "/banklog/";
                break;
            case "com.prisavan_security": // 证券
                logDirName = "/securitylog/";
                break;
            case "com.prisavan_abuilding":
                logDirName = "/abuildinglog/";
                break;
            case "com.prisavan_registaccountant":
                logDirName = "/registaccountantlog/";
                break;
            case "com.prisavan_erjian":
                logDirName = "/erjianlog/";
                break;
            case "com.prisavan_teacher": // 教师
                logDirName = "/teacherlog/";
                break;
            case "com.prisavan_institute":
                logDirName = "/institutelog/";
                break;
            case "com.prisavan_meconomist":
                logDirName = "/meconomistlog/";
                break;
            case "com.prisavan_maccounting":
                logDirName = "/maccountinglog/";
                break;
            case "com.prisavan_futures": // 期货
                logDirName = "/futureslog/";
                break;
            case "com.prisavan_bankrecruit": // 银行招聘
                logDirName = "/bankrecruitlog/";
                break;
            case "com.prisavan_junioraccountant":
                logDirName = "/junioraccountantlog/";
                break;
            case "com.prisavan_fire":
                logDirName = "/firelog/";
                break;
            case "bcom.prisavan_health":
                logDirName = "/healthlog/";
                break;
            case "cn.manufacturing_cost":
                logDirName = "/costlog/";
                break;
            case "bkw_fire_control":
                logDirName = "/controllog/";
                break;
            case "cn.bkw_fire_control":
                logDirName = "/bkcontrol/";
                break;
            case "com.bkquestionbank_abuilding":
                logDirName = "/bktkabuilding/";
                break;
            case "cn.bkw_cpa":
                logDirName = "/bktkcpa/";
                break;
            case "com.prisavan_abuildingtfw":
                logDirName = "/abuildingtfw/";
                break;
            case "com.prisavan_registaccountanttfw":
                logDirName = "/registaccountanttfw/";
                break;
            case "com.cqwgquestionbank_firetfw":
                logDirName = "/firetfw/";
                break;
            default:
                logDirName = "/ytklog/";
                break;
        }
        // The folder name already starts and ends with a slash, so it appends directly to the
        // external files path.
        String path = x.app().getExternalFilesDir("") + logDirName;
        // 创建缓存文件夹
        File dirs = new File(path);
        // The mkdirs result is not checked; a failed creation surfaces as the IOException caught
        // below.
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        File fileErrorLog = new File(path, dateNow + fileSuffix);
        try {
            // Append mode makes every call add a line to the day's file instead of replacing it.
            FileWriter writer = new FileWriter(fileErrorLog, true);
            // 输出文字内容
            BufferedWriter output = new BufferedWriter(writer);
            output.write(msg);
            output.newLine(); // 换行
            // Closing the BufferedWriter flushes the line and closes the wrapped writer, so the
            // next close has nothing left to do.
            output.close(); // 关闭
            writer.close();
        } catch (IOException e) {
            // A failed write is only printed; the caller never sees it, and pruning still runs.
            e.printStackTrace();
        }
        // 删除多余的日志文件
        deleteOldLogs();
    }

    /**
     * 删除较旧的日志文件，只保留最近的日志文件
     */
    private static void deleteOldLogs() {
        // 本地缓存文件夹
        File path = new File(x.app().getExternalFilesDir("") + logDirName);
        // If the folder does not exist, nothing is pruned.
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            List<String> list = new ArrayList<String>();
            if ((files != null) && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    String fileName = files[i].getName();
                    // Only names with the suffix are collected, so other files in the folder are
                    // left untouched.
                    if ((fileName != null) && (fileName.length() > 0)
                            && fileName.endsWith(fileSuffix)) {
                        list.add(fileName);
                    }
                }
            }
            if (list.size() > 0) {
                // 按从小到大排序
                Collections.sort(list);
                // Deletes the first size minus 15 names; for example, 17 files remove the two
                // oldest, while 15 or fewer make the bound zero or negative, so nothing is
                // deleted.
                for (int i = 0; i < list.size() - maxLogFiles * 3; i++) {
                    String fileName = list.get(i);
                    // 本地错误日志文件
                    File fileErrorLog = new File(path, fileName);
                    // The delete result is ignored; a file that survives is retried on the next
                    // call.
                    fileErrorLog.delete();
                }
            }
        }
    }

}

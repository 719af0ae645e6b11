/*
 * Reads, writes and empties small text files in the app's private files directory, always as
 * UTF-8. Each method checks its arguments first and reports failure as false or null instead of
 * throwing. Callers such as the activation and login-account helpers can therefore treat a missing
 * or unreadable file like an absent value.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppFileHelper {

    /**
     * 保存文件。文件保存在App文件目录
     */
    public static boolean saveContent(Context ctx, String filename,
                                      String content) {
        // Empty content is refused here, so emptying a file has to go through clearContent
        // instead.
        if (ctx == null || R2Checker.isStringNullOrEmpty(filename)
                || R2Checker.isStringNullOrEmpty(content)) {
            return false;
        }
        boolean saved = false;

        FileOutputStream os = null;
        try {
            // MODE_PRIVATE creates the file or replaces its previous content; it never appends.
            os = ctx.openFileOutput(filename, Context.MODE_PRIVATE);
            byte[] bytes = content.getBytes("utf-8");
            os.write(bytes);
            os.flush();
            os.close();
            // Clearing the reference after the explicit close keeps the finally block from closing
            // the stream a second time.
            os = null;
            saved = true;
        } catch (Exception e) {
            saved = false;
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return saved;

    }

    /**
     * 读取文件内容。文件从App文件保存目录读取
     */
    public static String getContent(Context ctx, String filename) {
        if (ctx == null || R2Checker.isStringNullOrEmpty(filename)) {
            return null;
        }
        FileInputStream is = null;
        try {
            is = ctx.openFileInput(filename);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // The loop ends when read returns -1 at end of file. Each chunk holds up to 1024
            // bytes, so a 2,500-byte file takes reads of 1024, 1024 and 452.
            while ((n = is.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("utf-8");
        } catch (Exception e) {
            // A missing file also throws here, so "not found" and "unreadable" both come back as
            // null.
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 清除某个文件的内容
     */
    public static boolean clearContent(Context ctx, String filename) {
        if (ctx == null || R2Checker.isStringNullOrEmpty(filename)) {
            return false;
        }
        boolean clear = false;

        FileOutputStream os = null;
        try {
            // Opening in MODE_PRIVATE truncates the file and creates it when absent, so success
            // means the file now exists with length zero.
            os = ctx.openFileOutput(filename, Context.MODE_PRIVATE);
            byte[] bytes = "".getBytes("utf-8");
            os.write(bytes);
            os.flush();
            os.close();
            os = null;
            clear = true;
        } catch (Exception e) {
            clear = false;
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return clear;

    }

}

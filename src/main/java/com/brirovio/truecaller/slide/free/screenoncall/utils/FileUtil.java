/*
 * Writes a string to a file line by line, and reads a whole file back into a string. Both methods
 * catch I/O errors instead of throwing. The writer gives up quietly, while the reader logs the
 * error and returns what it has read so far.
 */
package com.brirovio.truecaller.slide.free.screenoncall.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Scanner;

public class FileUtil {

    public static void writeStringToFile(File file, String content) {

        // Empty or null content, or a null file, leaves the disk untouched.
        if (TextUtils.isEmpty(content) || file == null) return;

        if (file.exists()) {
            file.delete();
            file = new File(file.getAbsolutePath());
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
        }

        Scanner scanner = new Scanner(content);
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            // Each line is written followed by \n, so every line ending becomes \n and a final one
            // is always added. For example, "a\r\nb" is stored as "a\nb\n".
            while (scanner.hasNextLine()) {
                // getBytes uses the platform default charset.
                fout.write(scanner.nextLine().getBytes());
                fout.write("\n".getBytes());
            }

            fout.flush();
        } catch (IOException e) {

        } catch (Exception e) {

        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static String readFileToString(File file) {

        StringBuilder mergeStr = new StringBuilder();
        FileReader fin = null;
        try {
            fin = new FileReader(file);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        // A file that cannot be opened gives an empty string, the same as an empty file.
        if (fin == null) {
            return "";
        }
        try {
            char[] buffer = new char[1024];
            int read;
            while ((read = fin.read(buffer)) > 0) {
                mergeStr.append(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return mergeStr.toString();
    }

}

/*
 * Reads a whole file at a path into one String, returning an empty string when the file cannot be
 * opened or read.
 */
package com.zalvania.mapsdk;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * File utils class, only used to read String from file.
 */

class IPHPFileUtils {

    public static String readStringFromFile(String filePath) {
        InputStream inStream = null;

        String content = "";
        try {
            inStream = new FileInputStream(filePath);
            // No charset is given, so the reader decodes with the platform default charset.
            InputStreamReader inputreader = new InputStreamReader(inStream);
            BufferedReader buffreader = new BufferedReader(inputreader);

            String line ;
            StringBuffer stringBuffer=new StringBuffer();

            // readLine drops line terminators, so lines are joined with no separator: a file
            // holding "a\nb" yields "ab".
            while (( line  = buffreader.readLine()) != null) {
                stringBuffer.append(line);
            }
            content = stringBuffer.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //关闭输入流
            if (inStream != null) {
                try {
                    // Closing the underlying stream in finally runs after both a full read and a
                    // failed one.
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }
}

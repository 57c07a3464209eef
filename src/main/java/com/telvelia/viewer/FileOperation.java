/*
 * Writes and reads whole byte arrays in the app's private file storage by name; both methods
 * swallow I/O exceptions and report failure through the return value, false from the save and null
 * from the read.
 */
package com.telvelia.viewer;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileOperation {

    public static boolean saveByteArrayToFile( Context context, byte[] bytearray, String filename ) {
        boolean flag = false;
        // MODE_PRIVATE replaces any existing file of that name rather than appending to it.
        try (FileOutputStream fos = context.openFileOutput(filename, context.MODE_PRIVATE)) {
            fos.write(bytearray);
            fos.close();
            flag = true;
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        }

        return flag;
    }
    
    public static byte[] readFileToByteArray( Context context, String filename ) {
        byte[] byteArray = null;
        try (FileInputStream fis = context.openFileInput(filename)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte buffer[] = new byte[1024];
            // Reads in 1024-byte chunks until read returns -1; a 2500-byte file takes chunks of
            // 1024, 1024 and 452.
            for (int numRead; (numRead = fis.read(buffer)) != -1;) {
                baos.write(buffer, 0, numRead);
            }
            return baos.toByteArray();

        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        }

        return byteArray;
    }
    
}

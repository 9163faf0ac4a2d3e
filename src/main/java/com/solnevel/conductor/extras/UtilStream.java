/*
 * Byte and file helpers: read a file into a byte array, write a byte array to a file, gzip one
 * file into another, and gunzip a byte array. Failures are printed or logged rather than thrown,
 * and give an empty array, false, or no result. decompressGzip stages its output in a temporary
 * file and reads it back through fileToByteArray.
 */
package com.solnevel.conductor.extras;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class UtilStream {

    public static byte[] fileToByteArray(String sPath) {
        try {
            InputStream is = new FileInputStream(sPath);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[1024];

            // Reads in 1024-byte chunks until read returns -1 at end of file.
            while ((nRead = is.read(data)) != -1) {
                buffer.write(data, 0, nRead);
            }

            is.close();
            buffer.close();
            return buffer.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, so an empty file and a failed read both give a
        // zero-length array.
        return new byte[0];
    }

    public static boolean byteArrayToFile(byte[] byArrBypes,String sPathFile){
        try {
            // A null array throws here and the method returns false.
            ByteArrayInputStream bytein = new ByteArrayInputStream(byArrBypes);

            FileOutputStream fos=new FileOutputStream(sPathFile);
            int c;
            while((c=bytein.read())!=-1){
                fos.write((byte)c);
                fos.flush();
            }
            bytein.close();
            fos.close();
            // True only once every byte has been written; the file is created or overwritten from
            // its start.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void compressGzipFile(String file, String gzipFile) {
        try {
            FileInputStream inputStreamFile = new FileInputStream(file);
            FileOutputStream outputStream = new FileOutputStream(gzipFile);
            GZIPOutputStream gzipOuputStream = new GZIPOutputStream(outputStream);

            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            while ((bytesRead = inputStreamFile.read(buffer)) != -1) {
                gzipOuputStream.write(buffer, 0, bytesRead);
            }
            // Closing the gzip stream first writes the gzip trailer; without it the output file
            // would be incomplete.
            gzipOuputStream.close();
            outputStream.close();
            inputStreamFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Input must be gzip data; output is staged in a temp file in the cache dir, read back and
     * deleted, and bad or non-gzip input returns an empty array.
     */
    public static byte[] decompressGzip(byte[] byArrUnCompress, Context context) {
        GZIPInputStream gzipInputStream;
        FileOutputStream outputStream;
        try {
            File fTemp = File.createTempFile("tempfilemp3", "mp3", context.getCacheDir());
            // A fallback only; the file is normally removed right after it has been read back.
            fTemp.deleteOnExit();
            outputStream = new FileOutputStream(fTemp);
            gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(byArrUnCompress));

            byte[] buffer = new byte[1024];
            int len;
            while ((len = gzipInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.close();
            gzipInputStream.close();
            byte[] arrBytesUnCompress = fileToByteArray(fTemp.getAbsolutePath());
            fTemp.delete();
            return arrBytesUnCompress;
        } catch (IOException e) {
            // Any I/O or gzip format failure is logged under the tag "ERROR", and the method falls
            // through to the empty result.
            Log.e("ERROR","decompressGzip: ",e);
        }
        return new byte[0];
    }
}

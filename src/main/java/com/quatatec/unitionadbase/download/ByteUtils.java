/*
 * Formats a byte count as a size string in B, KB, MB or GB for download progress text. Each step
 * divides by 1024 and truncates rather than rounds.
 */
package com.quatatec.unitionadbase.download;

import java.util.Locale;

public class ByteUtils {

    public static String getPrintSize(long size) {
        //如果字节数少于1KB，则直接以B为单位
        if (size < 1024L) {
            return String.valueOf(size) + "B";
        }
        else {
            size = size / 1024L;
        }
        //如果字节数少于1MB，则以KB为单位
        //接下去以此类推
        if (size < 1024L) {
            return String.valueOf(size) + "KB";
        }
        if (size < 1024L * 1024L) {
            //以MB为单位，KB数先乘100再除于1024，拆出整数和两位小数
            size = size * 100L / 1024L;
            return String
                    .valueOf((size / 100L))
                    + "." + String.format(Locale.US, "%02d", size % 100L) + "MB";
        }
        else {
            //否则如果要以GB为单位的，先除于1024再作同样的处理
            size = size / 1024L * 100L / 1024L;
            return String
                    .valueOf((size / 100L)) + "."
                    + String.format(Locale.US, "%02d", size % 100L) + "GB";
        }
    }
}

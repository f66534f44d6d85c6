/*
 * Classifies a file extension into document, media, image or archive groups by exact,
 * case-sensitive string comparison. Callers pass the extension without its dot, and each method
 * returns true only for the spellings it lists.
 */
package com.velvevel.im.until;

public class FileTypeChecker {

    //检查是否是doc
    public static boolean isWord(String suffix) {

        if (suffix.equals("doc")||suffix.equals("dot")||suffix.equals("docx")||suffix.equals("docm")||
            suffix.equals("dotx")||suffix.equals("dotm"))
        {
            return  true;
        }

        return  false;
    }

    //检查是否 是Excel
    public static boolean isExcel(String suffix) {
        if (suffix.equals("xls")||suffix.equals("xlsx")||suffix.equals("xlsm")||suffix.equals("xltx")||suffix.equals("xltm")||
            suffix.equals("xlsb")||suffix.equals("xlam"))
        {
            return  true;
        }

        return  false;
    }

    //检查是否是PPT
    public static boolean isPPT(String suffix) {

        // Only the exact spelling "ppt" matches here; "PPt" and "PPT" return false.
        if (suffix.equals("ppt")||suffix.equals("pptx")||suffix.equals("pptm")||suffix.equals("ppsx")||suffix.equals("ppsm")||
            suffix.equals("potx")||suffix.equals("potm")||suffix.equals("ppam"))
        {
            return  true;
        }

        return  false;
    }

    //检查是否是文本
    public static boolean isTxt(String suffix) {
        if (suffix.equals("txt"))
        {
            return  true;
        }

        return  false;
    }

    //检查是否是PDF
    public static boolean isPdf(String suffix) {
        if (suffix.equals("pdf"))
        {
            return  true;
        }

        return  false;
    }

    //检查是否是视频
    public static boolean isVideo(String suffix) {
        if (suffix.equals("MP4")||suffix.equals("mp4")||suffix.equals("mp3")||suffix.equals("MP3"))
        {
            return  true;
        }

        return  false;
    }

    //检查是否是图片
    public static boolean isPhoto(String suffix) {
        if (suffix.equals("png")||suffix.equals("jpg")||suffix.equals("JPG")||suffix.equals("jpeg")||
            suffix.equals("JPEG")||suffix.equals("bmp")||suffix.equals("gif")||suffix.equals("GIF"))
        {
            return  true;
        }

        return  false;
    }

    //检查是否是压缩包
    public static boolean isCompress(String suffix) {
        if (suffix.equals("rar")||suffix.equals("zip"))
        {
            return  true;
        }

        return  false;
    }
}

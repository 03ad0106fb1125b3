/*
 * Checks free space on the data partition, turns a throwable's root-cause stack trace into an
 * ASCII-only string, and opens SharedPreferences by name. checkSpace runs its checks in order and
 * returns the first matching code: -20 when checking is disabled, -22 when the passed SDK value is
 * below 45, -21 when space is short, otherwise 0.
 */
package com.tencent.wemeet.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

public class MemoryChecker {

  public static boolean isCheckDisabled() {
    return false;
  }

  private static boolean checkDisabled;

  public static int checkSpace(long requireSize, int androidSdkInt) {
    if (isCheckDisabled()) {
      return -20;
    }
    if (androidSdkInt < 45) {
      return -22;
    }

    if (!hasEnoughSpace(requireSize)) { // 存储空间不足
      return -21;
    }
    return 0;
  }

  @Deprecated
  public static boolean hasEnoughSpace(long size) {
    long totalSize = 0;
    long availSize = 0;
    try {
      File sdcardDir = Environment.getDataDirectory();
      StatFs sf = new StatFs(sdcardDir.getPath());
      // Casting the block size to long makes each product long, so large partitions do not
      // overflow int.
      availSize = sf.getAvailableBlocks() * (long) sf.getBlockSize();
      totalSize = sf.getBlockCount() * (long) sf.getBlockSize();
    } catch (Exception e) {
    }

    // Requires available space strictly greater than size: with 100 bytes free, a request for 100
    // fails and one for 99 passes. A StatFs failure leaves totalSize at 0, which also fails.
    if (totalSize == 0 || availSize <= size) {
      return false;
    }
    return true;
  }

  public static String getStackTraceString(Throwable er) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(baos);
    try {
      Throwable te = er;
      // Walks to the innermost cause, so only the root exception's trace is printed.
      while (te.getCause() != null) {
        te = te.getCause();
      }
      te.printStackTrace(ps);
      String originalString = baos.toString();
      return truncateAtNonAscii(originalString);
    } finally {
      try {
        baos.close();
      } catch (IOException ep) {
        ep.printStackTrace();
      }
    }
  }

  /**
   * Returns the prefix before the first char above 127, so "abé" becomes "ab"; strings without
   * such a char are returned unchanged, and null gives null.
   */
  private static String truncateAtNonAscii(String fullString) {
    if (fullString == null) {
      return null;
    }

    char[] charString = fullString.toCharArray();
    if (charString == null) {
      return null;
    }

    boolean truncated = false;
    int i = 0;
    for (; i < charString.length; i++) {
      if (charString[i] <= 127) {
        continue;
      } else {
        charString[i] = '\0';
        truncated = true;
        break;
      }
    }

    String returnString;
    if (truncated) {
      returnString = new String(charString, 0, i);
    } else {
      returnString = fullString;
    }
    return returnString;
  }

  public static SharedPreferences getPrefs(String fileName, Context context) {
    if (context != null) {
      // Mode 0 is Context.MODE_PRIVATE; a null context returns null instead of throwing.
      return context.getSharedPreferences(fileName, 0);
    } else {
      return null;
    }
  }
}

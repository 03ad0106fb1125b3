/*
 * File and jar reading helpers that mostly return null or false instead of throwing. readFromJar
 * opens a jar and passes through the two readJarEntry overloads to readStream, which drains a
 * stream into a byte array; the jar is closed afterwards. copyFileBuffered copies a file after
 * creating its target directory, and isXposedStack scans a throwable's frames for one fixed class
 * name.
 */
package com.tencent.wemeet.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class FileHelper {

  private static boolean initialized;

  /**
   * Returns true at the first frame whose class name contains the XposedBridge class name; frames
   * with a null class name are skipped.
   */
  public static boolean isXposedStack(Throwable t) {
    StackTraceElement[] stackTrace = t.getStackTrace();
    for (StackTraceElement element : stackTrace) {
      String className = element.getClassName();
      if (className == null) {
        continue;
      }

      if (className.contains("de.robv.android.xposed.XposedBridge")) {
        return true;
      }
    }
    return false;
  }


  /**
   * Unlike the other helpers, failures while opening or copying propagate as IOException, and only
   * close failures are swallowed. A null or missing source, or a null target, returns false
   * without touching anything.
   */
  public static boolean copyFileBuffered(File fromFile, File toFile) throws IOException {

    if (fromFile == null || toFile == null || !fromFile.exists()) {
      return false;
    }
    BufferedInputStream bis = null;
    BufferedOutputStream bos = null;
    try {
      String absolutePath = toFile.getAbsolutePath();
      // The parent path is cut at the last separator; the result of mkdirs is not checked, so a
      // failure only shows when the output stream opens.
      String targetDir = absolutePath.substring(0, absolutePath.lastIndexOf(File.separator));
      // 目标目录不存在，则进行创建
      File toParent = new File(targetDir);
      if (!toParent.exists()) {
        toParent.mkdirs();
      }
      bis = new BufferedInputStream(new FileInputStream(fromFile));
      //如果文件存在就覆盖原来的文件
      bos = new BufferedOutputStream(new FileOutputStream(toFile));
      byte[] byt = new byte[5 * 1024];
      int len;
      while ((len = bis.read(byt)) != -1) {
        bos.write(byt, 0, len);
      }
      bos.flush();
    } finally {
      if (bis != null) {
        try {
          bis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (bos != null) {
        try {
          bos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return true;
  }

  /**
   * Returns null for a null or missing jar, an empty entry name, an absent entry or any read
   * error. The jar is closed in finally, after the entry has already been read fully into memory.
   */
  public static byte[] readFromJar(File jar, String entryName) {
    JarFile jarFile = null;
    if (jar != null) {
      try {
        if (!jar.exists() || TextUtils.isEmpty(entryName)) {
          return null;
        }
        jarFile = new JarFile(jar);
        return readJarEntry(jarFile, entryName);
      } catch (Exception ignore) {
        ignore.printStackTrace();
        return null;
      } finally {
        if (jarFile != null) {
          try {
            jarFile.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
    return null;
  }

  public static byte[] readJarEntry(JarFile jf, String entryName) {
    try {
      if (jf != null && !TextUtils.isEmpty(entryName)) {
        // getJarEntry gives null for an absent name, which the overload below turns into a null
        // result.
        JarEntry entry = jf.getJarEntry(entryName);
        return readJarEntry(jf, entry);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static byte[] readJarEntry(JarFile jf, JarEntry entry) {
    if (jf != null && entry != null) {
      try {
        InputStream inputStream = jf.getInputStream(entry);
        return readStream(inputStream);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /*
   * read input stream into byte array
   */

  public static byte[] readStream(InputStream inputStream) {
    // Reads in 512-byte chunks until -1; the stream is not closed here.
    try {
      byte[] buffer = new byte[512];
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      int count = 0;
      while ((count = inputStream.read(buffer)) != -1) {
        bos.write(buffer, 0, count);
      }
      return bos.toByteArray();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

}

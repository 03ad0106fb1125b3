/*
 * Copies one file's bytes into another, overwriting the target, and reports the outcome as a
 * boolean instead of throwing; failures are logged under the "tinker patch" tag.
 */
package com.tencent.wemeet.util;

import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopier {

  //从一个文件拷贝到另一个文件
  public static boolean copyFile(File fromFile, File toFile) {
    FileInputStream ins = null;
    FileOutputStream out = null;
    try {
      // A null, missing or directory source is rejected before any stream opens, so the target
      // file is not created or truncated.
      if (fromFile == null || !fromFile.exists() || fromFile.isDirectory()) {
        ShareTinkerLog.d("tinker patch", "srcFile is valid");
        return false;
      }
      ins = new FileInputStream(fromFile);
      out = new FileOutputStream(toFile, false);
      byte[] buffer = new byte[1048576];
      while (true) {
        // Any non-positive count ends the loop, including the -1 end-of-stream marker.
        int len = ins.read(buffer);
        if (len > 0) {
          out.write(buffer, 0, len);
        } else {
          break;
        }
      }
      return true;
    } catch (Exception e) {
      ShareTinkerLog
          .d("tinker patch", "copy failed e.message = " + (e.getMessage() != null ? e.getMessage() : ""));
      e.printStackTrace();
      return false;
    } finally {
      // Both closes share one try, so an exception while closing the input skips closing the
      // output.
      try {
        if (ins != null) {
          ins.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        ShareTinkerLog
            .d("tinker patch", "copy failed e.message = " + (e.getMessage() != null ? e.getMessage() : ""));
      }
    }
  }
}

/*
 * Stand-in for uangel.utility.Utils, an outside helper library that no package registry serves.
 * Written from the app's one call only (Fragment4's avatar upload): savePhoto writes a bitmap as a JPEG file.
 */
package uangel.utility;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class Utils {

    /** Writes the bitmap to dirPath/fileName.jpg and returns that file's path; null when there is no bitmap or the write fails. */
    public static String savePhoto(Bitmap bitmap, String dirPath, String fileName) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}

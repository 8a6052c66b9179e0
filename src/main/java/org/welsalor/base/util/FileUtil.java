/*
 * Decides whether a path is an image from its extension alone. Missing files and directories fail;
 * otherwise the text after the last dot is lower-cased and looked up in the system MIME table, and
 * only image/ types pass.
 */
package org.welsalor.base.util;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class FileUtil {

    /** True for a file whose extension maps to an image MIME type. */
    public static boolean isImage(Context context, File file) {
        if (!file.isFile()) {
            return false;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(dot + 1).toLowerCase(Locale.US));
        return mime != null && mime.startsWith("image/");
    }
}

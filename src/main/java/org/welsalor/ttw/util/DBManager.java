/*
 * Copies a fixed set of four database files from the app assets into the app's private files
 * directory, one file per importFile call, streaming each one through a 4096-byte buffer.
 */
package org.welsalor.ttw.util;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.welsalor.base.util.Utils;
import org.welsalor.ttw.TTWConst;

public class DBManager {

    private final int BUFFER_SIZE = 4096;

    /**
     * Each file is copied in turn, and a failed copy does not stop the next one.
     */
    public boolean importDbFiles(Context context) {
        importFile(context, "testdb.lck");
        importFile(context, "testdb.log");
        importFile(context, "testdb.script");
        importFile(context, "testdb.properties");
        return false;
    }

    private boolean importFile(Context context, String fileName) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(fileName);
            if (in == null) {
                if (TTWConst.DEBUG_DB) {
                    Utils.debug(this, "Failed to open raw resource");
                }
                return false;
            }
            // MODE_PRIVATE replaces any existing file of the same name instead of appending to it.
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            byte[] buff = new byte[BUFFER_SIZE];
            int read = 0;
            // read returns -1 at the end of the stream, which ends the loop; only the bytes
            // actually read are written.
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
            in.close();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (TTWConst.DEBUG_DB) {
                Utils.debug(this, "Db file not found");
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (TTWConst.DEBUG_DB) {
                Utils.debug(this, "Write db file failed");
            }
        } finally {
            // This block closes whatever was opened on every path, including the early return and
            // both catch branches; close failures are logged, not thrown.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (TTWConst.DEBUG_DB) {
                    Utils.debug(this, "Close io failed");
                }
            }
        }

        return false;
    }
}

package com.daldario.ramble.goldcoast.helpers;

import com.daldario.ramble.goldcoast.ramble2015_appDelegate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BT_fileManager {

    /**
     * The text of an asset file in the given folder ("" for the top), or "" when it can't be read.
     */
    public static String readTextFileFromAssets(String folder, String fileName) {
        String path = folder.length() > 0 ? folder + "/" + fileName : fileName;
        try (InputStream in = ramble2015_appDelegate.getApplication().getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            BT_debugger.showIt("BT_fileManager: can't read " + path + ": " + e);
            return "";
        }
    }
}

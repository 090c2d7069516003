package com.lanvafen.suitsdress;

import android.os.Environment;

import java.io.File;

/**
 * StorageDir that saves files in DCIM dir.
 */
public final class DcimStorageDir extends StorageDir {
    @Override
    public File getFile(String name) {
 	   // The path is the external storage root, then "/dcim/", then the name unchanged.
       return new File(Environment.getExternalStorageDirectory() + "/dcim/" + name);
    }
}

package com.lanvafen.suitsdress;

import android.os.Environment;

import java.io.File;

/**
 * StorageDir that saves files in Pictures dir.
 */
public final class PicturesStorageDir extends StorageDir {
    @Override
    public File getFile(String name) {
        // The file goes straight into the shared public Pictures directory, not into app-private
        // storage.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    }
}

package com.lanvafen.suitsdress;

import java.io.File;

/**
 * Base class for a storage location that files can be saved into.
 */
abstract class StorageDir {
    /**
     * Returns a handle for a file under this directory.
     *
     * @param name file name
     * @return file handle
     */
    public abstract File getFile(String name);
}

package com.elvovia.ad.internal.storage;

/**
 * ストア (FileStore) を保持します。
 */
public class StoreHolder {
    /**
     * The store is reached through this holder on every call, so replacing it affects all later
     * operations.
     */
    public FileStore store;
}

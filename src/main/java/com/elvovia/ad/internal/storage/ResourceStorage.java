/*
 * Tracks cache entries for downloaded resources and persists small records (user settings, media
 * user attributes and saved values) through the file store on an IO handler thread. Callers update
 * in-memory state under lock and post the file write. Each write task then decides under lock
 * which file is stale and deletes it outside the lock. Timestamps taken at save time let a late
 * write see that a newer save superseded it.
 */
package com.elvovia.ad.internal.storage;

import android.os.Handler;

import com.elvovia.ad.AdErrorHandler;
import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.UserSetting;
import com.elvovia.ad.internal.ad.ResourceRequest;
import com.elvovia.ad.internal.cache.CacheItem;
import com.elvovia.ad.internal.handler.HandlerProvider;
import com.elvovia.ad.internal.media_user_attribute.MediaUserAttributeSet;
import com.elvovia.ad.internal.util.Clock;
import com.elvovia.ad.internal.util.Result;
import com.elvovia.ad.internal.util.VoidResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * リソースなどのストレージを管理するためのクラスです。
 */
public class ResourceStorage {

    /**
     * Guards the cache maps, the pending values and the key and time fields below; file I/O
     * happens outside it.
     */
    public Object lock;

    public StoreHolder store;
    public HandlerProvider handlerProvider;
    public AdErrorHandler errorReporter;
    public Clock clock;

    // file name to CacheItem
    public Map<String, CacheItem> permanentCache;
    /**
     * Only this map is read by deleteResource and getEntryList.
     */
    public Map<String, CacheItem> temporaryCache;

    public UserSetting userSetting;
    public String userSettingKey;

    public byte[] mediaUserAttributeBytes;
    /**
     * Time of the newest media attribute save request; a finishing write compares its own time
     * against it.
     */
    public long mediaUserAttributeTime;
    /**
     * Name of the media attribute file currently kept, deleted when a newer write replaces it.
     */
    public String mediaUserAttributeKey;

    // filename to value
    public Map<String, String> pendingValues;
    /**
     * Time of the latest saveValue call, used by writeValue to tell whether it is the newest
     * write.
     */
    public long lastSaveTime;

    /**
     * リソースのキャッシュのエントリーを取得します。
     * エントリーが無い場合は新しく作成します。
     */
    public CacheItem getEntry(ResourceRequest request) {
        // The key is computed outside the lock; the lookup and insert share one lock, so
        // concurrent calls for the same request get the same item.
        String itemKey = CacheKeys.resourceFileName(request);
        Map<String, CacheItem> cache = request.isPermanent ? permanentCache : temporaryCache;
        synchronized (lock) {
            CacheItem item = cache.get(itemKey);
            if (item != null) {
                return item;
            }
            // new item
            item = createEntry(itemKey, false);
            cache.put(itemKey, item);
            return item;
        }
    }

    private CacheItem createEntry(String itemKey, boolean success) {
        // The data file and its success marker live in the same store directory.
        StorageLocation resourceLocation = new StorageLocation(store.store, itemKey, store.store.directory);
        StorageLocation successLocation = new StorageLocation(store.store, CacheKeys.successMarkerName(itemKey), store.store.directory);
        Handler handler = handlerProvider.getHandler();
        return new CacheItem(handler, resourceLocation, successLocation, success);
    }

    /**
     * リソースを削除します。
     * @return VoidResult Ok, Error(AdError)
     */
    public VoidResult deleteResource(String key) {
        synchronized (lock) {
            // The entry leaves the map even if the file deletion below fails.
            temporaryCache.remove(key);
        }
        Result<Void, AdError> result = store.store.delete(key);
        if (!result.isSuccess) {
            return VoidResult.failure(result.error);
        }
        String successKey = CacheKeys.successMarkerName(key);
        // Reached only when the data file was deleted, so the marker stays if that first delete
        // fails.
        Result<Void, AdError> successResult = store.store.delete(successKey);
        if (!successResult.isSuccess) {
            return VoidResult.failure(successResult.error);
        }
        return VoidResult.success();
    }

    public List<String> getEntryList() {
        synchronized (lock) {
            // A fresh list is returned so callers can iterate it outside the lock.
            List<String> itemKeys = new ArrayList<>();
            for (CacheItem item: temporaryCache.values()) {
                itemKeys.add(item.getKey());
            }
            return itemKeys;
        }
    }

    public void saveUserSetting(final UserSetting settings) {
        synchronized (lock) {
            userSetting = settings;
        }
        // Without a handler, the in-memory setting is still updated but no file is written.
        Handler handler = handlerProvider.getHandler();
        if (handler == null) {
            errorReporter.reportErrorMessage("fail to get IO thread handler");
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                writeUserSetting(settings);
            }
        });
    }

    public void saveValue(final String key, final String value) {
        final String fileName = CacheKeys.omidJsFileName(key);
        final long time = clock.now();

        synchronized (lock) {
            // While a file name is pending, later calls for the same key keep the first value and
            // post no write.
            if (pendingValues.containsKey(fileName)) {
                return;
            }
            pendingValues.put(fileName, value);
            lastSaveTime = time;
        }
        Handler handler = handlerProvider.getHandler();
        if (handler == null) {
            errorReporter.reportErrorMessage("fail to get IO thread handler");
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                writeValue(fileName, value, time);
            }
        });
    }

    private void writeValue(String fileName, String value, long time) {
        Result<Void, AdError> result = store.store.write(fileName, value.getBytes());
        if (!result.isSuccess) {
            errorReporter.reportError(result.error);
            return;
        }
        List<String> pendingValueKeysToBeDeleted = new ArrayList<>();
        synchronized (lock) {
            // Example: saveValue for key a at time 1, then key b at time 2. The write for a sees
            // lastSaveTime 2, so only its own name is dropped and its file deleted. The write for
            // b sees 2 and drops every other pending name, so only the newest value's file
            // remains.
            if (lastSaveTime == time) {
                // これが最後に呼ばれたときは、自分以外の古い保存済みファイル名を削除対象とする
                for (String pendingValueKey: pendingValues.keySet()) {
                    if (!pendingValueKey.equals(fileName)) {
                        pendingValueKeysToBeDeleted.add(pendingValueKey);
                    }
                }
            } else {
                // これが最後に呼ばれてなかったら自分だけを削除対象とする
                pendingValueKeysToBeDeleted.add(fileName);
            }

            for (String pendingValueKeyToBeDeleted: pendingValueKeysToBeDeleted) {
                pendingValues.remove(pendingValueKeyToBeDeleted);
            }
        }

        for (String pendingValueKeyToBeDeleted: pendingValueKeysToBeDeleted) {
            deleteFile(pendingValueKeyToBeDeleted);
        }
    }

    /**
     * Example: saves at times 100 and 200. If the write for 100 finishes after the request for
     * 200, it deletes its own file mua-100, while the write for 200 records its key and deletes
     * the previous one.
     */
    private void writeMediaAttribute(byte[] bytes, long time) {
        String mediaUserAttributeKeyToBeDeleted;
        final String key = CacheKeys.mediaAttributeFileName(time);
        Result<Void, AdError> result = store.store.write(key, bytes);
        if (!result.isSuccess) {
            errorReporter.reportError(result.error);
            return;
        }
        synchronized (lock) {
            if (mediaUserAttributeTime == time) {
                mediaUserAttributeKeyToBeDeleted = mediaUserAttributeKey;
                mediaUserAttributeKey = key;
            } else {
                // 最新の保存要求でなければ、書き込んだファイル自身を削除対象とする
                mediaUserAttributeKeyToBeDeleted = key;
            }
        }
        if (mediaUserAttributeKeyToBeDeleted != null) {
            deleteFile(mediaUserAttributeKeyToBeDeleted);
        }
    }

    private void writeUserSetting(UserSetting settings) {
        String userSettingKeyToBeDeleted = null;
        // The file name uses the time of the write, not of the save call, and the previous file is
        // deleted only after the new one is written.
        String key = CacheKeys.userSettingFileName(clock.now());
        Result<Void, AdError> result = store.store.write(key, settings.toString().getBytes());
        if (!result.isSuccess) {
            errorReporter.reportErrorMessage("fail to save user setting with error " + result.error.getMessage());
            return;
        }
        synchronized (lock) {
            userSettingKeyToBeDeleted = userSettingKey;
            userSettingKey = key;
        }
        if (userSettingKeyToBeDeleted != null) {
            deleteFile(userSettingKeyToBeDeleted);
        }
    }

    public void saveMediaUserAttribute(final MediaUserAttributeSet attributeSet) {
        final byte[] bytes = attributeSet.toBytes();
        final long time = clock.now();
        // A null serialization is ignored and leaves the stored state unchanged.
        if (bytes == null) {
            return;
        }
        synchronized (lock) {
            mediaUserAttributeBytes = bytes;
            mediaUserAttributeTime = time;
        }
        Handler handler = handlerProvider.getHandler();
        if (handler == null) {
            errorReporter.reportErrorMessage("fail to get IO thread handler");
            return;
        }
        handler.post(new Runnable() {
            public void run() {
            writeMediaAttribute(bytes, time);
            }
        });
    }

    private void deleteFile(String key) {
        // A failed delete is only reported; the file stays and the delete is not retried.
        Result<Void, AdError> result = store.store.delete(key);
        if (!result.isSuccess) {
            errorReporter.reportError(result.error);
            return;
        }
    }

    public String getSavedValue(String key) {
        String fileName = CacheKeys.omidJsFileName(key);
        synchronized (lock) {
            // Returns null for a key with no pending value, including an older value dropped by a
            // newer write.
            return pendingValues.get(fileName);
        }
    }
}

/*
 * Derives the storage file names for each kind of cached data. Resource names join a permanence
 * prefix, a filesystem-friendly form of the URL and the URL's trailing extension, while other
 * kinds use a fixed prefix with a timestamp or URL, and success markers append a suffix to a data
 * file's name.
 */
package com.elvovia.ad.internal.storage;

import com.elvovia.ad.internal.NameSanitizer;
import com.elvovia.ad.internal.ad.ResourceRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ファイルストレージに保存するファイルの命名規則を管理するクラスです。
 */
public class CacheKeys {
    public enum FileType {
        UNKNOWN,
        SDK_VERSION,
        PERMANENT_RESOURCE,
        TEMPORARY_RESOURCE,
        SUCCESS,
        USER_SETTING,
        MEDIA_USER_ATTRIBUTE_HASH,
        OMID_JS_LIB,
    }

    public static String resourceFileName(final ResourceRequest request) {
        String prefix;
        if (request.isPermanent) {
            prefix = "res-5.";
        } else {
            prefix = "res-6.";
        }
        String url = request.url;

        String result = NameSanitizer.sanitize(url);
        if (result != null) {
            url = result;
        } else {
            // 変換できなかった場合は、英数字以外の文字を _ に置き換える
            url = url.replaceAll("[^a-zA-Z0-9]", "_");
        }
        // Matched against the raw URL, because the fallback above turns the dot into an
        // underscore.
        Matcher matcher = EXTENSION_PATTERN.matcher(request.url);
        String ext = "";
        if (matcher.find()) {
            ext = matcher.group(1);
        }
        return prefix + url + ext;
    }

    /**
     * Only a dot plus word characters at the very end match, so "a.mp4?v=2" gives no extension.
     */
    public static final Pattern EXTENSION_PATTERN = Pattern.compile("(\\.\\w+)$");

    public static String mediaAttributeFileName(long time) {
        return "mua-" + time;
    }

    public static String userSettingFileName(long time) {
        return "us-" + time;
    }

    public static String omidJsFileName(String url) {
        return "omidjs-" + NameSanitizer.sanitize(url);
    }

    public static String successMarkerName(final String fileName) {
        return fileName + ".success";
    }
}

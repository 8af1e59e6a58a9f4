/*
 * Turns a list of MediaUserAttribute into one canonical byte array and caches that array after the
 * first call.
 */
package com.elvovia.ad.internal.media_user_attribute;

import com.elvovia.ad.internal.NameSanitizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaUserAttributeSet {
    public List attributes;

    public byte[] cachedBytes;
    public byte[] toBytes() {
        // The cache is never cleared, so changing attributes after the first call does not change
        // the result.
        if (cachedBytes != null) {
            return cachedBytes;
        }

        List<String> forSort = new ArrayList<>();
        // The unchecked cast requires every element of attributes to be a MediaUserAttribute;
        // another element type fails here with ClassCastException.
        for(MediaUserAttribute a : (List<MediaUserAttribute>) attributes) {
            String s = NameSanitizer.sanitize(a.key) + "-" + NameSanitizer.sanitize(a.value);
            forSort.add(s);
        }
        // Sorting makes the output independent of list order: sanitized entries b-2 and a-1 give
        // /a-1/b-2 in either order, and an empty list gives an empty string.
        Collections.sort(forSort);

        StringBuilder sb = new StringBuilder();
        for (String s : forSort) {
            sb.append("/");
            sb.append(s);
        }

        byte[] b = NameSanitizer.toBytes(sb.toString());
        cachedBytes = b;
        return b;
    }

}

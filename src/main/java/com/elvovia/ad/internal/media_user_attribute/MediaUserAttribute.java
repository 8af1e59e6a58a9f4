/*
 * A user attribute key/value pair with value-based, null-tolerant equals and hashCode. Instances
 * can therefore serve in hash-based collections.
 */
package com.elvovia.ad.internal.media_user_attribute;

public class MediaUserAttribute {
    public String key; // 例: "age"
    public String value; // 例: "50"

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (! (o instanceof MediaUserAttribute)) {
            return false;
        }
        MediaUserAttribute other = (MediaUserAttribute) o;
        // A null field equals only a null field. A non-null field is compared with equals, which
        // returns false against a null.
        if (key == null && other.key != null) {
            return false;
        }
        if (key != null && ! key.equals(other.key)) {
            return false;
        }
        if (value == null && other.value != null) {
            return false;
        }
        if (value != null && ! value.equals(other.value)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines key and value with multiplier 31, mapping null to 0, so equal objects share a
        // hash; key null and value null give 0.
        return (key == null ? 0 : key.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return "MediaUserAttribute{" +
            "key='" + key + '\'' +
            ", value='" + value + '\'' +
            '}';
    }

}

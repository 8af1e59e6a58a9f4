package com.elvovia.ad.internal.media_user_attribute;

public class MediaUserAttribute {
    public String key; // 例: "age"
    public String value; // 例: "50"

    @Override
    public boolean equals(Object l) {
        if (l == null) {
            return false;
        }
        if (! (l instanceof MediaUserAttribute)) {
            return false;
        }
        MediaUserAttribute r = (MediaUserAttribute) l;
        if (key == null && r.key != null) {
            return false;
        }
        if (key != null && ! key.equals(r.key)) {
            return false;
        }
        if (value == null && r.value != null) {
            return false;
        }
        if (value != null && ! value.equals(r.value)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals because null parts hash as 0. For example, null key and
        // null value give 0.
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

/*
 * Immutable key and value pair for a Moat ad identifier, printed by toString with both fields
 * quoted.
 */
package com.elvovia.ad.internal.ad.third_party;

public class MoatAdId {
    public final String key;
    public final String value;

    public MoatAdId(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return "MoatAdId{" + "key='" + key + '\'' + ", value='" + value + '\'' + '}';
    }
}

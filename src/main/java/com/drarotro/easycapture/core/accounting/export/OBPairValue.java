/*
 * Carries two values of any types side by side; both are final, and either may be null because the
 * constructor checks nothing.
 */
package com.drarotro.easycapture.core.accounting.export;

/**
 * An immutable key/value pair.
 */
public class OBPairValue<K, V> {

    private final K key;
    private final V value;

    public OBPairValue(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}

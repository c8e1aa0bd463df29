/*
 * Cache whose whole HashMap sits behind a single SoftReference, so the collector may drop every
 * entry at once under memory pressure; reads then behave as if the map were empty, and the next
 * put starts a fresh map.
 */
package com.raltero.astrology.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * simple soft map 软引用
 */
public class SoftMap<K, V> {

    public SoftReference<HashMap<K, V>> cache = new SoftReference<>(null);

    public boolean containsKey(K key) {
        HashMap<K, V> map = cache.get();
        return map != null && map.containsKey(key);
    }

    public V get(K key) {
        HashMap<K, V> map = cache.get();
        if (map != null) {
            return map.get(key);
        }
        return null;
    }

    public void put(K key, V data) {
        HashMap<K, V> map = cache.get();
        if (map == null) {
            map = new HashMap<>();
            map.put(key, data);
            // Reassigning the reference is needed because a cleared SoftReference cannot be
            // refilled.
            cache = new SoftReference<>(map);
        } else {
            map.put(key, data);
        }
    }

    public void remove(K key) {
        HashMap<K, V> map = cache.get();
        if (map != null && map.containsKey(key)) {
            map.remove(key);
        }
    }
}

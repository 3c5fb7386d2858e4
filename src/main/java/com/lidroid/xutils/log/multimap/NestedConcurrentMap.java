/*
 * Two-level concurrent map: a value is found by an outer key and then an inner key, and each outer
 * key owns its own ConcurrentHashMap. get returns null when either level is missing.
 */
package com.lidroid.xutils.log.multimap;

import java.util.concurrent.ConcurrentHashMap;

public class NestedConcurrentMap<FK, SK, V> {

    private ConcurrentHashMap<FK, ConcurrentHashMap<SK, V>> store = new ConcurrentHashMap<FK, ConcurrentHashMap<SK, V>>();

    public V get(final FK firstKey, final SK secondKey) {
        ConcurrentHashMap<SK, V> subMap = store.get(firstKey);
        return subMap == null ? null : subMap.get(secondKey);
    }

    public void put(final FK firstKey, final SK secondKey, final V value) {
        // Any null key or value makes put do nothing, since ConcurrentHashMap rejects nulls.
        if ((firstKey != null) && (secondKey != null) && (value != null)) {
            if (store.containsKey(firstKey)) {
                ConcurrentHashMap<SK, V> subMap = store.get(firstKey);
                if (subMap != null) {
                    subMap.put(secondKey, value);
                } else {
                    subMap = new ConcurrentHashMap<SK, V>();
                    subMap.put(secondKey, value);
                    store.put(firstKey, subMap);
                }
            } else {
                final ConcurrentHashMap<SK, V> subMap = new ConcurrentHashMap<SK, V>();
                subMap.put(secondKey, value);
                // putIfAbsent covers another thread creating the inner map first; the value then
                // goes into that thread's map, and the new map built here is dropped.
                ConcurrentHashMap<SK, V> existing = store.putIfAbsent(firstKey, subMap);
                if (existing != null) {
                    existing.put(secondKey, value);
                }
            }
        }
    }


}

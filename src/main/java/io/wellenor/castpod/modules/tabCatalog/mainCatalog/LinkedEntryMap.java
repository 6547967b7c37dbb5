/*
 * LinkedHashMap whose findEntry scans entries in insertion order, matching keys with equals, and
 * returns null when none matches.
 */
package io.wellenor.castpod.modules.tabCatalog.mainCatalog;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkedEntryMap<K, V> extends LinkedHashMap<K, V> {
    public Map.Entry<K, V> findEntry(K key) {
        for (Map.Entry<K, V> entry : entrySet()) {
            if (entry.getKey().equals(key)) {
                return entry;
            }
        }

        return null;
    }
}

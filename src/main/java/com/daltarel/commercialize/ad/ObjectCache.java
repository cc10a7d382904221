/*
 * String-keyed object store in which every access holds one private lock, so changes made on one
 * thread are seen by the others. Null keys, and null values passed to put, throw
 * NullPointerException, so get returning null always means the key is absent. removeAll copies the
 * values out before clearing, letting callers work on them after the lock is released. AdManager
 * keeps loaded ads here under their request keys.
 */
package com.daltarel.commercialize.ad;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class ObjectCache {
    private Object lock = new Object();
    private Map<String, Object> entries = new HashMap();

    public Object get(String key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        synchronized (this.lock) {
            if (this.entries.containsKey(key)) {
                return this.entries.get(key);
            }
            return null;
        }
    }

    public void put(String key, Object object) {
        if (key == null || object == null) {
            throw new NullPointerException("key == null || object == null");
        }
        synchronized (this.lock) {
            this.entries.put(key, object);
        }
    }

    public boolean contains(String key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        synchronized (this.lock) {
            return this.entries.containsKey(key);
        }
    }

    public Object remove(String key) {
        if (key != null) {
            synchronized (this.lock) {
                return this.entries.remove(key);
            }
        }
        throw new NullPointerException("key == null");
    }

    public Collection<Object> removeAll() {
        synchronized (this.lock) {
            Collection<Object> values = new ArrayList<>(this.entries.values());
            this.entries.clear();
            return values;
        }
    }
}

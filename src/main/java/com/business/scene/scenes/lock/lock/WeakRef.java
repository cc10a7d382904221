/*
 * A WeakReference whose equality compares referents with equals, so the monitors can find and
 * remove a listener using a freshly built wrapper.
 */
package com.business.scene.scenes.lock.lock;

import java.lang.ref.WeakReference;

public class WeakRef<T> extends WeakReference<T> {

    public WeakRef(T referent) {
        super(referent);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof WeakRef) {
            WeakRef<?> w = (WeakRef<?>) o;
            Object referent = get();
            Object otherReferent = w.get();
            if (referent != null) {
                return referent.equals(otherReferent);
            } else {
                // Two cleared references are equal to each other.
                return otherReferent == null;
            }

        }
        return false;
    }

}

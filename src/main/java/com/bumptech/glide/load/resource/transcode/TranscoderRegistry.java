package com.bumptech.glide.load.resource.transcode;

import com.bumptech.glide.util.MultiClassKey;

import java.util.HashMap;
import java.util.Map;

/**
 * A class that contains registered {@link ResourceTranscoder}s and allows classes
 * that require them to find them based on the classes they are converting from and the classes
 * they are converting to.
 */
public class TranscoderRegistry {
    /**
     * One mutable key shared by every registry instance, so that a lookup does not allocate a key.
     * Any read or write of it must hold its lock.
     */
    private static final MultiClassKey lookupKey = new MultiClassKey();

    private final Map<MultiClassKey, ResourceTranscoder<?, ?>> transcoders = new HashMap<MultiClassKey, ResourceTranscoder<?, ?>>();

    public <Z, R> void register(Class<Z> decodedClass, Class<R> transcodedClass,
            ResourceTranscoder<Z, R> transcoder) {
        // Registering the same decoded/transcoded pair again replaces the earlier transcoder.
        transcoders.put(new MultiClassKey(decodedClass, transcodedClass), transcoder);
    }

    @SuppressWarnings("unchecked")
    public <Z, R> ResourceTranscoder<Z, R> get(Class<Z> decodedClass, Class<R> transcodedClass) {
        // An identical pair always gets the unit transcoder, even if one was registered for that
        // pair.
        if (decodedClass.equals(transcodedClass)) {
            // This is class safe, we've just verified that the decoded and transcoded classes are the same.
            return (ResourceTranscoder<Z, R>) UnitTranscoder.get();
        }
        ResourceTranscoder<Z, R> result;
        // The lock spans both set and get, so another thread cannot change the shared key between
        // them.
        synchronized (lookupKey) {
            lookupKey.set(decodedClass, transcodedClass);
            result = (ResourceTranscoder<Z, R>) transcoders.get(lookupKey);
        }
        // Never returns null; an unregistered pair is reported to the caller as an exception.
        if (result == null) {
            throw new IllegalArgumentException("No transcoder registered for " + decodedClass
                    + " and " + transcodedClass);
        }
        return result;
    }
}

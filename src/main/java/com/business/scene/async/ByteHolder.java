/*
 * Abstract base whose only state is a private byte array that starts empty.
 */
package com.business.scene.async;

public abstract class ByteHolder {

    private byte[] bytes = new byte[0];
}

/*
 * Collects strings as a queue of chunks with a running character count, then streams them to a
 * Writer through a caller-supplied char array without joining them first. Both the queue and the
 * counter are concurrent types. append and clear each update them in two separate steps, though,
 * so length may briefly differ from what an iterator sees.
 */
package com.ox.component.utils;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class TextBuffer implements Iterable<String> {

    private ConcurrentLinkedQueue<String> chunks = null;

    /**
     * Kept apart from the queue so length never walks the chunks.
     */
    private AtomicInteger totalLength = null;

    public TextBuffer() {
        chunks = new ConcurrentLinkedQueue<String>();
        totalLength = new AtomicInteger(0);
    }


    /**
     * A null text throws before anything is queued. Returns the new total, which wraps past
     * Integer.MAX_VALUE.
     */
    public int append(String text) {
        int len = text.length();
        chunks.add(text);
        return totalLength.addAndGet(len);
    }


    /**
     * Copies chunks through the caller's buffer and writes each time it fills. Buffer 4 with
     * chunks "abc","defgh" writes "abcd", then "efgh". IOException is thrown; other errors are
     * printed, not thrown.
     */
    public void writeTo(Writer writer, char[] buffer) throws IOException {
        // Any of these cases writes nothing and does not flush.
        if (writer == null || buffer == null || buffer.length == 0) {
            return;
        }

        int bufferSize = buffer.length;
        try {
            int bufferWriteStart = 0;
            int bufferWriteRemaining = bufferSize;
            for (String chunk : this) {
                int chunkStart = 0;
                int chunkRemaining = chunk.length();
                while (chunkRemaining > 0) {
                    int writeLength;
                    // Copies the smaller of the buffer space left and the chunk characters left.
                    if (bufferWriteRemaining > chunkRemaining) {
                        writeLength = chunkRemaining;
                    } else {
                        writeLength = bufferWriteRemaining;
                    }

                    chunk.getChars(chunkStart, chunkStart + writeLength, buffer, bufferWriteStart);

                    bufferWriteRemaining -= writeLength;
                    bufferWriteStart += writeLength;
                    chunkRemaining -= writeLength;
                    chunkStart += writeLength;

                    // A full buffer is written whole and refilled from index 0, so a chunk longer
                    // than the buffer spans several writes.
                    if (bufferWriteRemaining == 0) {
                        writer.write(buffer, 0, bufferSize);
                        bufferWriteStart = 0;
                        bufferWriteRemaining = bufferSize;
                    }
                }
            }

            // Writes the partly filled tail: a total of 7 characters with a buffer of 4 ends with
            // a write of 3.
            if (bufferWriteStart > 0) {
                writer.write(buffer, 0, bufferWriteStart);
            }
            writer.flush();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public int length() {
        return totalLength.get();
    }


    public void clear() {
        chunks.clear();
        totalLength.set(0);
    }

    @Override
    public Iterator<String> iterator() {
        return chunks.iterator();
    }
}

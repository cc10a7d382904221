/*
 * Idle handler that runs task once; returning false then unregisters it.
 */
package com.business.scene.async;

import android.os.MessageQueue;

final class IdleTask implements MessageQueue.IdleHandler {

    Runnable task;
    
    @Override
    public boolean queueIdle() {
        task.run();
        return false;
    }

}

package com.business.scene.util;

public class CpuUtils {

    /**
     * The count the runtime reports now. It is at least 1 and can change while the process runs.
     */
    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}

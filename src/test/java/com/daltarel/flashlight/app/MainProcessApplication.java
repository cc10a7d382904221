package com.daltarel.flashlight.app;

/**
 * AppApplication as a device starts it. Robolectric leaves ApplicationInfo.processName null,
 * where a device sets the package name, so ProcessUtils.isMainProcess would skip the app's setup.
 */
public class MainProcessApplication extends AppApplication {

    @Override
    public void onCreate() {
        getApplicationInfo().processName = getPackageName();
        super.onCreate();
    }
}

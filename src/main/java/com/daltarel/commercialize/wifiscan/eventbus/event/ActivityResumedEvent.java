/*
 * Event carrying the simple class name of an activity that has just resumed; BaseActivity.onResume
 * posts it.
 */
package com.daltarel.commercialize.wifiscan.eventbus.event;

public class ActivityResumedEvent {
    private String activityName;

    public ActivityResumedEvent(String activityName) {
        this.activityName = activityName;
    }
}

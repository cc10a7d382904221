/*
 * A serializable holder for a scene's display settings, read and written through plain getters and
 * setters with no checks. Only the enable value is interpreted when read.
 */
package com.business.scene.bean;

import java.io.Serializable;
import java.util.ArrayList;

public final class SceneSettings implements Serializable {

    private int count;
    /**
     * Stored by reference without copying, so later changes to the caller's list show up here; the
     * field is null until set.
     */
    private ArrayList<String> spareTimes;
    private int interval;
    private int enabled;
    private int delay;
    private int priority;
    private String label;
    private int iconInterval;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<String> getSpareTimes() {
        return spareTimes;
    }

    public void setSpareTimes(ArrayList<String> spareTimes) {
        this.spareTimes = spareTimes;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Any nonzero value counts as enabled: setEnabled(1), setEnabled(2) and setEnabled(-1) all
     * give true. Only 0, the default, gives false.
     */
    public boolean isEnabled() {
        return enabled != 0;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIconInterval() {
        return iconInterval;
    }

    public void setIconInterval(int iconInterval) {
        this.iconInterval = iconInterval;
    }

}

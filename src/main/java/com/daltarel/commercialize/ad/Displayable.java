/*
 * Ads that AdLauncher shows by calling display(), instead of starting an activity.
 */
package com.daltarel.commercialize.ad;

public interface Displayable {
    void display();
}

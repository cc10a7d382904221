/*
 * Plain mutable holder for one inline carousel card's playback and display state, with no checks
 * on its setters. Defaults are position 0, not visible, not completed, not expanded, mute state
 * UNSPECIFIED and controls shown.
 */
package com.b1.b2.b3.ui.view.applovin;

/**
 * Holds the state of an inline carousel card.
 */
public class InlineCarouselCardState {

    /**
     * UNSPECIFIED is the starting value, kept apart from both explicit choices so that a card
     * whose mute state was never set can be told apart.
     */
    public enum MuteState {
        UNSPECIFIED,
        UNMUTED,
        MUTED,
    }

    private int position;
    private boolean visible;
    private boolean completed;
    private boolean expanded;
    private MuteState muteState = MuteState.UNSPECIFIED;
    /**
     * Starts true, unlike the other flags, so a new card shows its controls.
     */
    private boolean controlsVisible = true;

    public InlineCarouselCardState() {
    }

    public void setVisible(final boolean pVideoVisible) {
        this.visible = pVideoVisible;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(final int pVideoPosition) {
        this.position = pVideoPosition;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(final boolean pVideoCompleted) {
        this.completed = pVideoCompleted;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(final boolean pIsExpanded) {
        this.expanded = pIsExpanded;
    }

    public MuteState getMuteState() {
        return muteState;
    }

    public void setMuteState(final MuteState pMuteState) {
        this.muteState = pMuteState;
    }

    public boolean isControlsVisible() {
        return controlsVisible;
    }

    public void setControlsVisible(final boolean controlsVisible) {
        this.controlsVisible = controlsVisible;
    }
}

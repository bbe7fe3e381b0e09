/*
 * Plain value for one tip. The name, body text and image address are fixed, while the state can
 * still change through setTipsState.
 */
package com.dalteza.poppy_tips.model;

/**
 * One tip of the remote tips list. The state is "free" for a tip that opens directly; any other
 * state, such as "vip", asks for an unlock first.
 */
public class Tips {

    private final String tipsName;
    private final String tipsWrite;
    private final String tipsImage;
    private String tipsState;

    public Tips(String tipsName, String tipsWrite, String tipsImage, String tipsState) {
        this.tipsName = tipsName;
        this.tipsWrite = tipsWrite;
        this.tipsImage = tipsImage;
        this.tipsState = tipsState;
    }

    public String getTipsName() {
        return tipsName;
    }

    public String getTipsWrite() {
        return tipsWrite;
    }

    public String getTipsImage() {
        return tipsImage;
    }

    public String getTipsState() {
        return tipsState;
    }

    /**
     * Lets a tip be unlocked in place; TipsAdapter holds these same objects, so the new state
     * shows at its next bind.
     */
    public void setTipsState(String tipsState) {
        this.tipsState = tipsState;
    }
}

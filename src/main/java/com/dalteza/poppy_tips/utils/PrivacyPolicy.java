/*
 * Builds the fixed notice as one HTML string, whose p and b tags carry its layout, so it reads as
 * meant only in a view that renders HTML.
 */
package com.dalteza.poppy_tips.utils;

/**
 * Texts of the notices the app shows as HTML.
 */
public class PrivacyPolicy {

    /** The one-time notice of SplashActivity. */
    public static String getImportant() {
        // Concatenated literals form one compile-time constant; the leading space in " them" keeps
        // the words apart across the split.
        return "<p>This app is an <b>unofficial</b> guide, made by fans of the game.</p>"
                + "<p>It is not made, approved or supported by the game's makers, and is not tied to"
                + " them in any way. All names and marks belong to their owners.</p>"
                + "<p>The tips are given for free, to help players enjoy the game.</p>";
    }
}

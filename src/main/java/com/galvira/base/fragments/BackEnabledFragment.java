package com.galvira.base.fragments;

/**
 * A fragment that handles the back key before its container does.
 */
public interface BackEnabledFragment {

    /**
     * @return true when the fragment handled back, so the container does nothing more.
     */
    boolean onBackPressed();
}

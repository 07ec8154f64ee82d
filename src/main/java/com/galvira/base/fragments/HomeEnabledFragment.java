/*
 * FragmentContainerActivity calls onHomePressed in place of finishing when its fragment implements
 * this.
 */
package com.galvira.base.fragments;

/**
 * A fragment that handles the action bar's up button in place of its container.
 */
public interface HomeEnabledFragment {

    void onHomePressed();
}

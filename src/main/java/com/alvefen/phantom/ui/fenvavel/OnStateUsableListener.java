/*
 * Listener told when usability changes, and asked whether it is visible to the user.
 */
package com.alvefen.phantom.ui.fenvavel;

public interface OnStateUsableListener {
    void onUsableChange(boolean isUsable);

    boolean isUserVisible();
}

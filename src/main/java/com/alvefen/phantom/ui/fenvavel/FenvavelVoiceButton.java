/*
 * Declares an empty public class with no fields or methods.
 */
package com.alvefen.phantom.ui.fenvavel;

public class FenvavelVoiceButton {
}

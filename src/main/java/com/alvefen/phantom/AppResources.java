package com.alvefen.phantom;

/**
 * Attribute sets the app's custom views read with obtainStyledAttributes, by position.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class Styleable {

        private Styleable() {
        }

        /** 0 menu items, 1 left title, 2 setting editable, 3 setting text, 4 title. */
        public static final int[] PhantomBar = {R.attr.pb_menu, R.attr.pb_left_title,
                R.attr.pb_setting_editable, R.attr.pb_setting_text, R.attr.pb_title};
    }
}

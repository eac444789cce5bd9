package com.alvefen.phantom;

/**
 * Attribute sets of the app's custom views, indexed as the views read them.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class Styleable {
        /** 0 menu items (comma separated), 1 left title, 2 setting editable, 3 setting text, 4 title. */
        public static final int[] PhantomBar = R.styleable.PhantomBar;
    }
}

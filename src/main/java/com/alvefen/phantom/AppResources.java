package com.alvefen.phantom;

/**
 * The app's resource arrays as the custom views read them.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class Styleable {

        private Styleable() {
        }

        /** PhantomBar's attributes: 0 menu items, 1 left title, 2 editable flag, 3 setting text, 4 title. */
        public static final int[] PhantomBar = R.styleable.PhantomBar;
    }
}

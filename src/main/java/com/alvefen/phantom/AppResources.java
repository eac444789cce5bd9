package com.alvefen.phantom;

/**
 * Resource tables the views read by position (the app's R.styleable arrays).
 */
public class AppResources {

    public static class Styleable {
        /** 0 menu, 1 left title, 2 setting editable, 3 setting text, 4 title (res/values/attrs_issue3.xml). */
        public static final int[] PhantomBar = R.styleable.PhantomBar;
    }
}

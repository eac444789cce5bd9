/*
 * Device record whose basics hold an integer mode, an int-to-int sparse map and a boxed Integer
 * array named bools.
 */
package com.alvefen.mvp.data.device;

import android.util.SparseIntArray;

public class GenericModule extends BasicDevice {

    public Data basics;


    public static class Data {

        public int mode;
        public SparseIntArray data;
        public Integer[] bools;
    }
}

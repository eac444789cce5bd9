/*
 * Returns true only for freq strictly between 4900 and 5900.
 */
package com.fenvavel.opensdk;

/**
 * wifi工具类
 */
public class WifiUtil {

    public static boolean is5GHz(int freq){
        return freq > 4900 && freq < 5900;
    }

}

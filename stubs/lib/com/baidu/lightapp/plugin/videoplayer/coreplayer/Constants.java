// Stand-in for the Baidu player SDK's Constants (not served): the log levels callers name.
package com.baidu.lightapp.plugin.videoplayer.coreplayer;

public class Constants {

    public enum LOGLEVEL {
        LOG_LEVEL_E
    }
}

package com.fenvavel.multidex.log;

/**
 * 日志记录器工厂
 */
public class LoggerFactory {
  //是否需要记录日志
  public static boolean isNeedLog = false;
  //日志级别
  public static Logger.LogLevel minLevel = Logger.LogLevel.DBUG;

  /**
   * 创建Logcat记录器(根据标签创建)
   *
   * @param tag 日志标签
   * @return 日志记录器
   */
  public static Logger getLogcatLogger(String tag) {
    // The public overloads set exactly one of tag or clazz and pass null for the other.
    return getLogcatLogger(tag, null);
  }

  /**
   * 创建Logcat记录器(根据日志记录类创建)
   *
   * @param clazz 日志记录类
   * @return Logcat记录器
   */
  public static Logger getLogcatLogger(Class<?> clazz) {
    return getLogcatLogger(null, clazz);
  }

  /**
   * 创建Logcat记录器
   *
   * @param tag   日志标签
   * @param clazz 日志记录类
   * @return Logcat记录器
   */
  private static Logger getLogcatLogger(String tag, Class<?> clazz) {
    // clazz wins when both are given; a null tag is passed through unchanged.
    return clazz != null ? new LogcatLogger(clazz) : new LogcatLogger(tag);
  }
}

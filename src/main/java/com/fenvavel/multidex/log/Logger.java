package com.fenvavel.multidex.log;

/**
 * Log记录器
 */
public interface Logger {
  /**
   * 按指定日志等级输出日志信息
   *
   * @param message 日志信息
   * @param level   日志等级
   */
  public void log(String message, LogLevel level);

  /**
   * 按指定日志等级输出日志信息
   *
   * @param message 日志信息
   * @param level   日志等级
   * @param ex      异常对象
   */
  public void log(String message, LogLevel level, Throwable ex);

  /**
   * 日志等级
   */
  public enum LogLevel {
    // 调试信息 1
    DBUG(1),
    // 一般性消息 2
    INFO(2),
    // 警告信息 3
    WARN(3),
    // 错误信息 4
    ERROR(4);

    // 当前等级
    private int _level;

    /**
     * Numbers rise with severity; LogcatLogger filters by comparing them, so new levels must keep
     * that order.
     */
    private LogLevel(int level) {
      _level = level;
    }

    /**
     * 获取日志等级
     *
     * @return 日志等级
     */
    public int getLevel() {
      return _level;
    }

    /**
     * 获取日志等级
     *
     * @param level 日志等级
     * @return 日志等级
     */
    public static LogLevel getValue(int level){
      // Linear scan over the four constants.
      for (LogLevel logLevel : LogLevel.values()) {
        if (logLevel.getLevel() == level) {
          return logLevel;
        }
      }
      // Numbers with no match, e.g. 0 or 5, fall back to DBUG rather than null.
      return LogLevel.DBUG;
    }
  }
}

/*
 * Forwards messages to Android's Log at the matching priority after two checks against static
 * settings in LoggerFactory. Nothing is written unless isNeedLog is true, and levels ranked below
 * minLevel are dropped.
 */
package com.fenvavel.multidex.log;

import android.util.Log;

/**
 * Logcat日志输出
 */
public class LogcatLogger implements Logger {
  private final String tag;

  public LogcatLogger(String tag) {
    this.tag = tag;
  }

  public LogcatLogger(Class<?> clazz) {
    this(clazz.getSimpleName());
  }

  @Override
  public void log(String message, LogLevel level) {
    if (!LoggerFactory.isNeedLog) {
      return;
    }
    // Compares numeric ranks: with minLevel WARN (3), a DBUG (1) or INFO (2) message returns here.
    if (level.getLevel() < LoggerFactory.minLevel.getLevel()) {
      return;
    }
    switch (level) {
      case DBUG:
        Log.d(tag, message);
        break;
      case INFO:
        Log.i(tag, message);
        break;
      case WARN:
        Log.w(tag, message);
        break;
      case ERROR:
        Log.e(tag, message);
        break;
    }
  }

  /**
   * Filters the same way as the two-argument form; the throwable is handed to Log so its stack
   * trace is printed after the message.
   */
  @Override
  public void log(String message, LogLevel level, Throwable ex) {
    if (!LoggerFactory.isNeedLog) {
      return;
    }
    if (level.getLevel() < LoggerFactory.minLevel.getLevel()) {
      return;
    }
    switch (level) {
      case DBUG:
        Log.d(tag, message, ex);
        break;
      case INFO:
        Log.i(tag, message, ex);
        break;
      case WARN:
        Log.w(tag, message, ex);
        break;
      case ERROR:
        Log.e(tag, message, ex);
        break;
    }
  }
}

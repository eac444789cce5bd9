/*
 * Watches the main thread from a low-priority background thread. Every 5000 ms it checks whether a
 * runnable posted to the main looper has run, and if not, it saves the main thread's stack as a
 * crash log. The two runnables share ackStatus: requestACK sets it on the main thread, and
 * checkACK reads and resets it on the watchdog thread.
 */
package com.alvefen.phantom.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

final class ANRWatchDog {

  private static final int DEFAULT_ANR_TIMEOUT = 5000;

  private enum ACKStatus {
    ACK_WAITING, ACK_RESPONDED, ANR
  }

  private ACKStatus ackStatus = ACKStatus.ACK_WAITING;

  private Handler mainHandler = new Handler(Looper.getMainLooper());
  private Runnable requestACK = new Runnable() {
    @Override public void run() {
      ackStatus = ACKStatus.ACK_RESPONDED;
    }
  };

  private Handler watchDogHandler;
  private Runnable checkACK = new Runnable() {
    @Override public void run() {
      // Example: requestACK is posted at t=5000. If the main thread runs it, the check at t=10000
      // sees ACK_RESPONDED and posts it again. If the main thread is blocked from t=5000 to
      // t=10000, the status is still ACK_WAITING and an ANR is reported. After that the status
      // stays ANR, so later checks only reschedule themselves and make no further report.
      switch (ackStatus) {
        case ACK_WAITING:
          reportANR();
          ackStatus = ACKStatus.ANR;
          break;
        case ACK_RESPONDED:
          ackStatus = ACKStatus.ACK_WAITING;
          mainHandler.post(requestACK);
          break;
        default:
          break;
      }
      watchDogHandler.postDelayed(checkACK, DEFAULT_ANR_TIMEOUT);
    }
  };

  public ANRWatchDog() {
    HandlerThread thread = new HandlerThread("ANRWatchDog");
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.start();
    watchDogHandler = new Handler(thread.getLooper());
    mainHandler.post(requestACK);
    watchDogHandler.postDelayed(checkACK, DEFAULT_ANR_TIMEOUT);
  }

  private void reportANR() {
    StackTraceElement[] stackTrace = Looper.getMainLooper().getThread().getStackTrace();
    Throwable e = new Throwable("Application Not Responding");
    e.setStackTrace(stackTrace);
    LogUncaughtExceptionHandler.saveCrashLog(e);
  }
}

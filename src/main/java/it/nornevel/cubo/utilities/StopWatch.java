/*
 * Measures elapsed time with System.nanoTime and logs start, stop and per-method durations to the
 * Android debug log. startTimer must run before the check methods return meaningful values.
 */
package it.nornevel.cubo.utilities;

import android.util.Log;

public  class StopWatch {

    private static String TAG = "StopWatch";
    private long mStartTime;
    private long mLapTime;

    public StopWatch() {
    }

    public void startTimer()  {
        Log.d(TAG, "============================= Timer starting");
        mStartTime = System.nanoTime();
    }

    public long checkTimeNanos() {
        return System.nanoTime() - mStartTime ;
    }

    public float checkTimeMillis() {
        // Divides nanoseconds by 1,000,000, so 2,500,000 ns reads as 2.5 ms.
        return ((float) checkTimeNanos())/1000000;
    }

    public void reportMethodTimer(String methodName) {
        Log.d(TAG, methodName + " - executed in " + this.checkTimeMillis()  + " ms");
    }

    public void stopTimer() {
        Log.d(TAG, "============================= Timer stopping");
    }
}

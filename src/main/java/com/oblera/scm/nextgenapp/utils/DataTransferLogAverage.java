package com.oblera.scm.nextgenapp.utils;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Average speed, in KB per second, over the latest transfers that add up to a window of bytes.
 */
public class DataTransferLogAverage {

    private final int mWindowBytes;
    private final Deque<long[]> mSamples = new ArrayDeque<>();
    private long mBytes;
    private long mMillis;

    public DataTransferLogAverage(int windowBytes) {
        mWindowBytes = windowBytes;
    }

    public void add(int size, int timeMs) {
        mSamples.addLast(new long[]{size, timeMs});
        mBytes += size;
        mMillis += timeMs;
        while (mSamples.size() > 1 && mBytes - mSamples.peekFirst()[0] >= mWindowBytes) {
            long[] oldest = mSamples.removeFirst();
            mBytes -= oldest[0];
            mMillis -= oldest[1];
        }
    }

    /**
     * -1 until the transfers logged fill the window.
     */
    public float getAverage() {
        if (mBytes < mWindowBytes || mMillis <= 0) {
            return -1;
        }
        return (mBytes / 1024f) / (mMillis / 1000f);
    }

    public void clear() {
        mSamples.clear();
        mBytes = 0;
        mMillis = 0;
    }
}

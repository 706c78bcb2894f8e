/*
 * Wraps a stream and, after each read that returns bytes, reports the running share of the
 * expected total to an optional listener. Reads at end of stream, or when the total is zero or
 * negative, report nothing.
 */
package com.oblera.scm.nextgenapp.backend.network;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells its listener which part of a stream of known size has been read, from 0 to 1.
 */
public class ProgressInputStream extends FilterInputStream {

    public interface ProgressListener {
        void onProgress(float progress);
    }

    private final long mTotalBytes;
    private final ProgressListener mListener;
    private long mBytesRead;

    public ProgressInputStream(InputStream in, long totalBytes, ProgressListener listener) {
        super(in);
        mTotalBytes = totalBytes;
        mListener = listener;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        count(b == -1 ? -1 : 1);
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = super.read(buffer, offset, length);
        count(read);
        return read;
    }

    /**
     * For a total of 1000, reads of 400 and 700 report 0.4 and then 1.0, since 1.1 is capped.
     */
    private void count(int read) {
        if (read > 0 && mTotalBytes > 0) {
            mBytesRead += read;
            if (mListener != null) {
                mListener.onProgress(Math.min(1f, (float) mBytesRead / mTotalBytes));
            }
        }
    }
}

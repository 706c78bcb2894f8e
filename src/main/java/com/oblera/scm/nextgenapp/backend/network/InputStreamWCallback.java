/*
 * Wraps an InputStream of known length and reports how it is consumed to an InputStreamCallback:
 * startRead once reading begins, and finishRead with the total bytes counted when the stream is
 * closed.
 */
package com.oblera.scm.nextgenapp.backend.network;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamWCallback extends ContentLengthInputStream {
	
	private final InputStreamCallback callback;
	/**
	 * Running byte total; it starts at zero and only grows, so startRead keeps firing until at
	 * least one byte has been counted.
	 */
	private int read;

	public interface InputStreamCallback{
		public void startRead();
		public void finishRead(int read);
	}
	
	public InputStreamWCallback(InputStream stream, int length, InputStreamCallback callback) {
		super(stream, length);
		this.callback = callback;
		read = 0;
	}
	
	@Override
	public void close() throws IOException {
		super.close();
		callback.finishRead(read);
	}
	
	@Override
	public int read() throws IOException {
		int r = super.read();
		// Fires after the underlying read returns, so on an empty stream each call that returns -1
		// triggers startRead again.
		if(read == 0) callback.startRead();
		if(r != -1) read++;
		return r;
	}
	
	@Override
	public int read(byte[] buffer) throws IOException {
		int r = super.read(buffer);
		if(read == 0) callback.startRead();
		if(r > 0) read+=r;
		return r;
	}
	
	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		int r = super.read(buffer, byteOffset, byteCount);
		if(read == 0) callback.startRead();
		if(r > 0) read+=r;
		return r;
	}
	
}

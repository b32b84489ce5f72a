/*
 * createDecoder must run before doDecode. Until it succeeds, mCodec stays null and doDecode
 * returns false. release stops the codec, and createDecoder calls it first, so calling
 * createDecoder again replaces any earlier codec.
 */
package com.gartalix.ventra;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;

/**
 * Hardware H.264 decoder ("video/avc") that renders to the holder's surface. Each doDecode call
 * queues one access unit and releases every decoded frame to the surface.
 */
public class MediaDecoder {

    private static final String MIME_TYPE = "video/avc";
    /**
     * The decoder waits up to 10 ms for a free input buffer.
     */
    private static final long TIMEOUT_US = 10000;

    private SurfaceHolder mHolder;
    private MediaCodec mCodec = null;
    /**
     * Timestamps are made up here: each queued unit advances them by 100000 µs, which is 0.1 s.
     */
    private long mPresentationTimeUs = 0;

    /**
     * Width and height are not used here; the sizes take effect in createDecoder.
     */
    public MediaDecoder(SurfaceHolder holder, int width, int height) {
        this.mHolder = holder;
    }

    public void createDecoder(int width, int height) {
        try {
            release();
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
            mCodec.configure(format, mHolder.getSurface(), null, 0);
            mCodec.start();
        } catch (Exception ex) {
            Log.e("TAG", "createDecoder:" + ex.getMessage());
            mCodec = null;
        }
    }

    /** True when the frame was queued to the decoder. */
    public boolean doDecode(byte[] buf, int len) {
        if (mCodec == null) {
            return false;
        }
        try {
            int inIndex = mCodec.dequeueInputBuffer(TIMEOUT_US);
            // When no input buffer frees within 10 ms, the frame is dropped and false is returned.
            if (inIndex < 0) {
                return false;
            }
            ByteBuffer input = mCodec.getInputBuffer(inIndex);
            input.clear();
            // If len exceeds the buffer's room, put throws, and the catch below turns that into
            // false.
            input.put(buf, 0, len);
            mCodec.queueInputBuffer(inIndex, 0, len, mPresentationTimeUs, 0);
            mPresentationTimeUs += 100000;

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // A timeout of 0 keeps the drain from blocking; any negative status, such as try again
            // or format changed, ends the loop.
            int outIndex = mCodec.dequeueOutputBuffer(info, 0);
            while (outIndex >= 0) {
                // Passing true renders the frame to the configured surface.
                mCodec.releaseOutputBuffer(outIndex, true);
                outIndex = mCodec.dequeueOutputBuffer(info, 0);
            }
            return true;
        } catch (Exception ex) {
            Log.e("TAG", "doDecode:" + ex.getMessage());
            return false;
        }
    }

    public void release() {
        if (mCodec != null) {
            try {
                mCodec.stop();
                mCodec.release();
            } catch (Exception ex) {
                Log.e("TAG", "release:" + ex.getMessage());
            }
            // Cleared even when stop or release threw, so that a new codec can be created.
            mCodec = null;
        }
    }
}

// Stand-in for the device maker's native AAC decoder: ADTS parsing here, decoding by the pure-Java JAAD library.
package com.fuho.audio.jni;

import java.io.ByteArrayOutputStream;

import net.sourceforge.jaad.aac.Decoder;
import net.sourceforge.jaad.aac.SampleBuffer;

public class nativefaadAudio {

    private Decoder decoder;
    private SampleBuffer buffer;
    private int config = -1; // profile/sampling index/channels of the current decoder

    public nativefaadAudio() {
    }

    /** Returns the offset of the first valid ADTS header in data and sets up the decoder, or -1 if none. */
    public int nativeAACInit(byte[] data, int len) {
        nativeAACClose();
        if (data == null) return -1;
        len = Math.min(len, data.length);
        for (int pos = 0; pos + 7 <= len; pos++) {
            if (headerLength(data, pos) > 0 && setup(data, pos)) return pos;
        }
        return -1;
    }

    /** Decodes every whole ADTS frame in data[0..len); returns 16-bit little-endian PCM (empty if nothing). */
    public byte[] nativeAACDecode(byte[] data, int len) {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        if (data == null) return new byte[0];
        len = Math.min(len, data.length);
        int pos = 0;
        while (pos + 7 <= len) {
            int hdr = headerLength(data, pos);
            if (hdr == 0) { pos++; continue; }
            int frameLen = ((data[pos + 3] & 0x03) << 11) | ((data[pos + 4] & 0xFF) << 3) | ((data[pos + 5] & 0xE0) >> 5);
            if (pos + frameLen > len) break; // partial frame: nothing more to decode
            if (setup(data, pos)) {
                byte[] raw = new byte[frameLen - hdr];
                System.arraycopy(data, pos + hdr, raw, 0, raw.length);
                try {
                    decoder.decodeFrame(raw, buffer);
                    byte[] out = buffer.getData();
                    pcm.write(out, 0, out.length);
                } catch (Exception e) {
                    // bad frame: skip it
                }
            }
            pos += frameLen;
        }
        return pcm.toByteArray();
    }

    public void nativeAACClose() {
        decoder = null;
        buffer = null;
        config = -1;
    }

    /** Header length (7, or 9 with CRC) if a plausible ADTS header starts at pos, else 0. */
    private static int headerLength(byte[] d, int pos) {
        if ((d[pos] & 0xFF) != 0xFF || (d[pos + 1] & 0xF6) != 0xF0) return 0; // syncword, layer 00
        if (((d[pos + 2] & 0x3C) >> 2) > 12) return 0; // sampling frequency index
        int hdr = (d[pos + 1] & 0x01) != 0 ? 7 : 9;
        int frameLen = ((d[pos + 3] & 0x03) << 11) | ((d[pos + 4] & 0xFF) << 3) | ((d[pos + 5] & 0xE0) >> 5);
        return frameLen > hdr ? hdr : 0;
    }

    /** Makes sure the decoder matches the ADTS header at pos (builds the 2-byte AudioSpecificConfig). */
    private boolean setup(byte[] d, int pos) {
        int objectType = ((d[pos + 2] & 0xC0) >> 6) + 1;
        int sfIndex = (d[pos + 2] & 0x3C) >> 2;
        int channels = ((d[pos + 2] & 0x01) << 2) | ((d[pos + 3] & 0xC0) >> 6);
        int cfg = (objectType << 8) | (sfIndex << 4) | channels;
        if (decoder != null && cfg == config) return true;
        byte[] asc = new byte[] {
            (byte) ((objectType << 3) | (sfIndex >> 1)),
            (byte) (((sfIndex & 1) << 7) | (channels << 3))
        };
        try {
            decoder = new Decoder(asc);
            buffer = new SampleBuffer();
            buffer.setBigEndian(false);
            config = cfg;
            return true;
        } catch (Exception e) {
            nativeAACClose();
            return false;
        }
    }
}

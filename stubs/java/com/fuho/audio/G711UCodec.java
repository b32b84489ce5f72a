// Stand-in for the device maker's outside G.711 codec: plain ITU-T G.711 mu-law to 16-bit linear PCM.
package com.fuho.audio;

public class G711UCodec {

    public G711UCodec() {
    }

    /** Decodes len mu-law bytes of in, starting at in[offset], into out[0..len). */
    public void decode(short[] out, byte[] in, int len, int offset) {
        for (int i = 0; i < len; i++) {
            out[i] = ulawToLinear(in[offset + i]);
        }
    }

    private static short ulawToLinear(byte ulaw) {
        int u = ~ulaw & 0xFF;
        int t = (((u & 0x0F) << 3) + 0x84) << ((u & 0x70) >> 4);
        return (short) ((u & 0x80) != 0 ? (0x84 - t) : (t - 0x84));
    }
}

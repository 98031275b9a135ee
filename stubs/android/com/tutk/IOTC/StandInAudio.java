// Stand-in for the audio codecs inside the cameras behind the camera P2P SDK com.tutk.IOTC (vendor
// hardware, not served by any registry): IMA ADPCM both ways and G.711 A-law out, for the sound
// StandInCamera sends and the talk-back it hears.
package com.tutk.IOTC;

/**
 * IMA ADPCM on 16-bit little-endian PCM, 4 bits a sample, two a byte with the earlier sample in
 * the low nibble; one coder keeps its state from frame to frame. G.711 A-law, one byte a sample.
 */
final class StandInAudio {
    private static final int[] INDEX = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};
    private static final int[] STEP = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66,
            73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371, 408,
            449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
            2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630,
            9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794,
            32767};

    private StandInAudio() {
    }

    /** One IMA ADPCM coder (encoder or decoder), from silence on. */
    static final class Adpcm {
        private int pred;
        private int index;

        private int step(int code) {
            int step = STEP[index];
            int diff = step >> 3;
            if ((code & 4) != 0) {
                diff += step;
            }
            if ((code & 2) != 0) {
                diff += step >> 1;
            }
            if ((code & 1) != 0) {
                diff += step >> 2;
            }
            pred = Math.max(-32768, Math.min(32767, (code & 8) != 0 ? pred - diff : pred + diff));
            index = Math.max(0, Math.min(88, index + INDEX[code]));
            return pred;
        }

        private int code(int sample) {
            int step = STEP[index];
            int diff = sample - pred;
            int code = 0;
            if (diff < 0) {
                code = 8;
                diff = -diff;
            }
            if (diff >= step) {
                code |= 4;
                diff -= step;
            }
            if (diff >= step >> 1) {
                code |= 2;
                diff -= step >> 1;
            }
            if (diff >= step >> 2) {
                code |= 1;
            }
            step(code);
            return code;
        }

        /** PCM bytes into ADPCM, a quarter as long. */
        byte[] encode(byte[] pcm) {
            byte[] out = new byte[pcm.length / 4];
            for (int i = 0; i < out.length; i++) {
                int lo = code(sample(pcm, 2 * i));
                int hi = code(sample(pcm, 2 * i + 1));
                out[i] = (byte) (lo | hi << 4);
            }
            return out;
        }

        /** ADPCM bytes into PCM, four times as long. */
        byte[] decode(byte[] adpcm, int len) {
            byte[] out = new byte[len * 4];
            for (int i = 0; i < len; i++) {
                int v = adpcm[i] & 0xff;
                put(out, 2 * i, step(v & 0xf));
                put(out, 2 * i + 1, step(v >> 4));
            }
            return out;
        }
    }

    /** PCM bytes into A-law, half as long. */
    static byte[] alaw(byte[] pcm) {
        byte[] out = new byte[pcm.length / 2];
        for (int i = 0; i < out.length; i++) {
            int v = sample(pcm, i) >> 3;
            int mask = 0xd5;
            if (v < 0) {
                mask = 0x55;
                v = -v - 1;
            }
            int seg = 0;
            while (seg < 8 && v > (0x20 << seg) - 1) {
                seg++;
            }
            int a = seg >= 8 ? 0x7f : seg << 4 | (seg < 2 ? v >> 1 : v >> seg) & 0xf;
            out[i] = (byte) (a ^ mask);
        }
        return out;
    }

    /** Sample n of 16-bit little-endian PCM. */
    static int sample(byte[] pcm, int n) {
        return (short) ((pcm[2 * n] & 0xff) | pcm[2 * n + 1] << 8);
    }

    private static void put(byte[] pcm, int n, int v) {
        pcm[2 * n] = (byte) v;
        pcm[2 * n + 1] = (byte) (v >> 8);
    }
}

// Stand-in for the image sensor and encoder of the cameras behind the camera P2P SDK
// com.tutk.IOTC (vendor hardware, not served by any registry): draws the frames StandInCamera
// streams and records, packs them as the camera's raw video frames, encodes them as JPEG and
// wraps recordings in MJPEG AVI files.
package com.tutk.IOTC;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A 320x240 test picture: a bar that moves one step a frame and, with the OSD on, the date and
 * time. JPEG comes from {@link Bitmap#compress} when the Android graphics can encode, else from
 * javax.imageio.
 */
final class StandInPicture {
    static final int WIDTH = 320;
    static final int HEIGHT = 240;

    /* 3x5 glyphs, one row of three bits per entry, top row first. */
    private static final String GLYPHS = "0123456789:- ";
    private static final int[][] FONT = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7},
            {0, 2, 0, 2, 0}, {0, 0, 7, 0, 0}, {0, 0, 0, 0, 0}};
    private static final int SCALE = 3;

    /** Null until the first encode has shown whether Bitmap.compress gives JPEG here. */
    private static Boolean sBitmapWorks;

    private StandInPicture() {
    }

    /**
     * The picture of frame frameNo taken at time, as ARGB pixels. videoMode: bit 0 flips it upside
     * down, bit 1 mirrors it.
     */
    static int[] draw(long frameNo, long time, boolean showTime, int videoMode) {
        int[] px = new int[WIDTH * HEIGHT];
        for (int y = 0; y < HEIGHT; y++) {
            int shade = 40 + y * 60 / HEIGHT;
            int row = 0xff000000 | shade << 16 | (shade + 20) << 8 | (shade + 50);
            for (int x = 0; x < WIDTH; x++) {
                px[y * WIDTH + x] = row;
            }
        }
        int barX = (int) (frameNo * 8 % (WIDTH + 24)) - 24;
        for (int y = 60; y < HEIGHT - 30; y++) {
            for (int x = Math.max(barX, 0); x < Math.min(barX + 24, WIDTH); x++) {
                px[y * WIDTH + x] = 0xffff9900;
            }
        }
        if (showTime) {
            String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
            drawText(px, text, 8, 8, 0xffffffff);
        }
        if ((videoMode & 1) != 0) {
            for (int y = 0; y < HEIGHT / 2; y++) {
                for (int x = 0; x < WIDTH; x++) {
                    swap(px, y * WIDTH + x, (HEIGHT - 1 - y) * WIDTH + x);
                }
            }
        }
        if ((videoMode & 2) != 0) {
            for (int y = 0; y < HEIGHT; y++) {
                for (int x = 0; x < WIDTH / 2; x++) {
                    swap(px, y * WIDTH + x, y * WIDTH + WIDTH - 1 - x);
                }
            }
        }
        return px;
    }

    private static void swap(int[] px, int a, int b) {
        int t = px[a];
        px[a] = px[b];
        px[b] = t;
    }

    private static void drawText(int[] px, String text, int left, int top, int color) {
        for (int i = 0; i < text.length(); i++) {
            int g = GLYPHS.indexOf(text.charAt(i));
            if (g < 0) {
                continue;
            }
            int gx = left + i * 4 * SCALE;
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if ((FONT[g][row] >> (2 - col) & 1) == 0) {
                        continue;
                    }
                    for (int dy = 0; dy < SCALE; dy++) {
                        for (int dx = 0; dx < SCALE; dx++) {
                            int x = gx + col * SCALE + dx;
                            int y = top + row * SCALE + dy;
                            if (x < WIDTH && y < HEIGHT) {
                                px[y * WIDTH + x] = color;
                            }
                        }
                    }
                }
            }
        }
    }

    /** The pixels as a JPEG file; quality 1-100. */
    static byte[] jpeg(int[] px, int quality) {
        if (sBitmapWorks == null || sBitmapWorks) {
            byte[] out = null;
            try {
                out = bitmapJpeg(px, quality);
            } catch (LinkageError e) {
                out = null;
            } catch (RuntimeException e) {
                out = null;
            }
            boolean works = isJpeg(out);
            if (sBitmapWorks == null) {
                sBitmapWorks = works;
            }
            if (works) {
                return out;
            }
        }
        return ImageIoJpeg.encode(px, WIDTH, HEIGHT, quality);
    }

    private static byte[] bitmapJpeg(int[] px, int quality) {
        Bitmap bitmap = Bitmap.createBitmap(px, WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * The pixels scaled to width x height as one raw frame of the camera's own video format
     * (codec 78 here): "R565", u16 width, u16 height, then RGB565 pixels, all little-endian, row
     * by row from the top. The app's native library decodes it.
     */
    static byte[] r565(int[] px, int width, int height) {
        byte[] b = new byte[8 + width * height * 2];
        b[0] = 'R';
        b[1] = '5';
        b[2] = '6';
        b[3] = '5';
        b[4] = (byte) width;
        b[5] = (byte) (width >> 8);
        b[6] = (byte) height;
        b[7] = (byte) (height >> 8);
        int o = 8;
        for (int y = 0; y < height; y++) {
            int row = y * HEIGHT / height * WIDTH;
            for (int x = 0; x < width; x++) {
                int c = px[row + x * WIDTH / width];
                int v = (c >> 8 & 0xf800) | (c >> 5 & 0x07e0) | (c >> 3 & 0x001f);
                b[o++] = (byte) v;
                b[o++] = (byte) (v >> 8);
            }
        }
        return b;
    }

    /** Starts with SOI and ends with EOI. */
    static boolean isJpeg(byte[] b) {
        return b != null && b.length > 4 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8
                && (b[b.length - 2] & 0xff) == 0xff && (b[b.length - 1] & 0xff) == 0xd9;
    }

    /** Kept apart so that javax.imageio is loaded only when Bitmap cannot encode. */
    private static final class ImageIoJpeg {
        static byte[] encode(int[] px, int width, int height, int quality) {
            java.awt.image.BufferedImage image =
                    new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, width, height, px, 0, width);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageWriter writer = javax.imageio.ImageIO.getImageWritersByFormatName("jpeg").next();
            try {
                javax.imageio.stream.ImageOutputStream ios = javax.imageio.ImageIO.createImageOutputStream(out);
                writer.setOutput(ios);
                javax.imageio.ImageWriteParam param = writer.getDefaultWriteParam();
                param.setCompressionMode(javax.imageio.ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionQuality(Math.max(1, Math.min(quality, 100)) / 100f);
                writer.write(null, new javax.imageio.IIOImage(image, null, null), param);
                ios.close();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            } finally {
                writer.dispose();
            }
            return out.toByteArray();
        }
    }

    /**
     * An AVI (RIFF) file holding the JPEG frames as one MJPEG video stream at fps frames a second,
     * with an index.
     */
    static byte[] avi(List<byte[]> frames, int fps) {
        int movi = 4;
        int maxFrame = 0;
        for (byte[] f : frames) {
            movi += 8 + f.length + (f.length & 1);
            maxFrame = Math.max(maxFrame, f.length);
        }
        int strl = 4 + (8 + 56) + (8 + 40);
        int hdrl = 4 + (8 + 56) + (8 + strl);
        int idx1 = frames.size() * 16;
        Riff r = new Riff(12 + 8 + hdrl + 8 + movi + 8 + idx1);
        r.tag("RIFF").u32(4 + 8 + hdrl + 8 + movi + 8 + idx1).tag("AVI ");
        r.tag("LIST").u32(hdrl).tag("hdrl");
        r.tag("avih").u32(56).u32(1000000 / fps).u32(maxFrame * fps).u32(0).u32(0x10).u32(frames.size())
                .u32(0).u32(1).u32(maxFrame).u32(WIDTH).u32(HEIGHT).u32(0).u32(0).u32(0).u32(0);
        r.tag("LIST").u32(strl).tag("strl");
        r.tag("strh").u32(56).tag("vids").tag("MJPG").u32(0).u32(0).u32(0).u32(1).u32(fps).u32(0)
                .u32(frames.size()).u32(maxFrame).u32(-1).u32(0).u16(0).u16(0).u16(WIDTH).u16(HEIGHT);
        r.tag("strf").u32(40).u32(40).u32(WIDTH).u32(HEIGHT).u16(1).u16(24).tag("MJPG")
                .u32(WIDTH * HEIGHT * 3).u32(0).u32(0).u32(0).u32(0);
        r.tag("LIST").u32(movi).tag("movi");
        int[] offsets = new int[frames.size()];
        for (int i = 0; i < frames.size(); i++) {
            byte[] f = frames.get(i);
            offsets[i] = r.size() - (12 + 8 + hdrl + 8);
            r.tag("00dc").u32(f.length).bytes(f);
            if ((f.length & 1) != 0) {
                r.bytes(new byte[1]);
            }
        }
        r.tag("idx1").u32(idx1);
        for (int i = 0; i < frames.size(); i++) {
            r.tag("00dc").u32(0x10).u32(offsets[i]).u32(frames.get(i).length);
        }
        return r.toByteArray();
    }

    /** Little-endian writer for the AVI chunks. */
    private static final class Riff extends ByteArrayOutputStream {
        Riff(int size) {
            super(size);
        }

        Riff tag(String fourcc) {
            for (int i = 0; i < 4; i++) {
                write(fourcc.charAt(i));
            }
            return this;
        }

        Riff u32(int v) {
            write(v);
            write(v >>> 8);
            write(v >>> 16);
            write(v >>> 24);
            return this;
        }

        Riff u16(int v) {
            write(v);
            write(v >>> 8);
            return this;
        }

        Riff bytes(byte[] b) {
            write(b, 0, b.length);
            return this;
        }
    }
}

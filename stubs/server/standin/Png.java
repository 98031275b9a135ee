// Stand-in for the app's backend, which can't be had: draws the face pictures a robot takes of
// the people it sees (a simple face, its colours derived from the face id) and writes them as
// PNG without java.awt.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {

    private Png() {
    }

    /** A size x size picture of a face; the same id always gives the same picture. */
    static byte[] face(int faceId, int size) {
        int[] rgb = new int[size * size];
        int h = (int) ((faceId * 2654435761L) & 0xffffff);
        int background = 0x808080 | (h & 0x7f7f7f);
        int skin = new int[]{0xF1C27D, 0xE0AC69, 0xC68642, 0x8D5524, 0xFFDBAC}[Math.abs(faceId) % 5];
        int hair = new int[]{0x2B1B0E, 0x6A4E23, 0xB89778, 0x111111, 0x8B3A1A}[Math.abs(faceId / 5) % 5];
        double c = size / 2.0;
        double r = size * 0.34;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                double dx = x - c;
                double dy = y - c * 1.05;
                int p = background;
                if (dx * dx + (dy + r * 0.25) * (dy + r * 0.25) < r * r * 1.1 && y < c - r * 0.2) {
                    p = hair;
                }
                if (dx * dx / (r * r * 0.8) + dy * dy / (r * r) < 1) {
                    p = skin;
                    double ey = dy + r * 0.2;
                    double ex1 = dx + r * 0.35;
                    double ex2 = dx - r * 0.35;
                    double er = r * 0.1;
                    if (ex1 * ex1 + ey * ey < er * er || ex2 * ex2 + ey * ey < er * er) {
                        p = 0x202020;
                    }
                    double my = dy - r * 0.45;
                    if (Math.abs(dx) < r * 0.3 && Math.abs(my + dx * dx / (r * 2)) < r * 0.05) {
                        p = 0x902020;
                    }
                }
                rgb[y * size + x] = p;
            }
        }
        return encode(size, size, rgb);
    }

    /** An RGB PNG (8 bits per channel, no filter). */
    static byte[] encode(int width, int height, int[] rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + width * 3];
                for (int y = 0; y < height; y++) {
                    row[0] = 0;
                    for (int x = 0; x < width; x++) {
                        int p = rgb[y * width + x];
                        row[1 + x * 3] = (byte) (p >> 16);
                        row[2 + x * 3] = (byte) (p >> 8);
                        row[3 + x * 3] = (byte) p;
                    }
                    z.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            int32(ihdr, width);
            int32(ihdr, height);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int32(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}

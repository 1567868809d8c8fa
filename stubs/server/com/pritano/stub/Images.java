package com.pritano.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Placeholder pictures the stub server makes for itself at start: solid-colour PNGs, and for a
 * blink the zip of numbered frames (1.png .. N.png) that the app's zip loader unpacks.
 */
final class Images {

	private Images() {
	}

	/** A w x h PNG filled with one colour, rgb as 0xRRGGBB. */
	static byte[] png(int w, int h, int rgb) {
		try {
			byte[] row = new byte[1 + w * 3];
			for (int x = 0; x < w; x++) {
				row[1 + x * 3] = (byte) (rgb >> 16);
				row[2 + x * 3] = (byte) (rgb >> 8);
				row[3 + x * 3] = (byte) rgb;
			}
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
				for (int y = 0; y < h; y++) {
					z.write(row);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			byte[] header = new byte[13];
			int32(header, 0, w);
			int32(header, 4, h);
			header[8] = 8; // bit depth
			header[9] = 2; // truecolour
			chunk(out, "IHDR", header);
			chunk(out, "IDAT", pixels.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** frames PNGs named 1.png .. frames.png, each a lighter shade of rgb, zipped. */
	static byte[] frames(int frames, int size, int rgb) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				for (int i = 1; i <= frames; i++) {
					zip.putNextEntry(new ZipEntry(i + ".png"));
					zip.write(png(size, size, lighter(rgb, (i - 1) * 40)));
					zip.closeEntry();
				}
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** "#RRGGBB" to 0xRRGGBB. */
	static int colour(String hex) {
		return Integer.parseInt(hex.startsWith("#") ? hex.substring(1) : hex, 16);
	}

	private static int lighter(int rgb, int step) {
		int r = Math.min(255, ((rgb >> 16) & 0xff) + step);
		int g = Math.min(255, ((rgb >> 8) & 0xff) + step);
		int b = Math.min(255, (rgb & 0xff) + step);
		return (r << 16) | (g << 8) | b;
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] len = new byte[4];
		int32(len, 0, data.length);
		out.write(len);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		byte[] sum = new byte[4];
		int32(sum, 0, (int) crc.getValue());
		out.write(sum);
	}

	private static void int32(byte[] b, int at, int v) {
		b[at] = (byte) (v >>> 24);
		b[at + 1] = (byte) (v >>> 16);
		b[at + 2] = (byte) (v >>> 8);
		b[at + 3] = (byte) v;
	}
}

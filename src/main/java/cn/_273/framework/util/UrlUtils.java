/*
 * Percent-encodes and percent-decodes URI text over its UTF-8 bytes. Encoding works one byte at a
 * time, so a multibyte character always becomes several escapes. Decoding gathers consecutive
 * escapes into a byte buffer and turns them into text only when a literal character or the end of
 * the input is reached. This rebuilds a character whose bytes are split over several escapes.
 */
package cn._273.framework.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * encodeURI and decodeURI as JavaScript has them, so text encoded by a web page decodes here.
 */
public final class UrlUtils {
	private static final String HEX = "0123456789ABCDEF";
	// Kept as they are by encodeURI, besides letters and digits
	private static final String URI_MARKS = "-_.!~*'();/?:@&=+$,#";
	// Left escaped by decodeURI
	private static final String URI_RESERVED = ";/?:@&=+$,#";

	/**
	 * Every other character is written as its UTF-8 bytes in %XX form: "车 a" gives "%E8%BD%A6%20a".
	 */
	public static String encodeURI(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			// Masking gives a value from 0 to 255. Every byte of a multibyte character is 0x80 or
			// more, so those bytes always take the escape branch.
			int c = b & 0xFF;
			if (c < 0x80 && (Character.isLetterOrDigit(c) || URI_MARKS.indexOf(c) >= 0)) {
				sb.append((char) c);
			} else {
				sb.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 0xF));
			}
		}
		return sb.toString();
	}

	/**
	 * Undoes encodeURI; escapes of the reserved characters, such as %26 for "&", stay escaped.
	 */
	public static String decodeURI(String s) {
		StringBuilder sb = new StringBuilder();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// b is -1 when the current character does not start an escape. A reserved escape falls
			// through to the else branch, which appends the percent sign. Its two hex digits are
			// then copied as literals on the next passes.
			int b = c == '%' && i + 2 < s.length() ? Integer.parseInt(s.substring(i + 1, i + 3), 16) : -1;
			if (b >= 0 && (b >= 0x80 || URI_RESERVED.indexOf(b) < 0)) {
				bytes.write(b);
				i += 2;
			} else {
				// Pending bytes are flushed before the literal character so the output keeps the
				// input's order.
				sb.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
				bytes.reset();
				sb.append(c);
			}
		}
		return sb.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).toString();
	}
}

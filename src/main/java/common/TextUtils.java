package common;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static text helpers shared by the connector, the checkers and the panes.
 */
public class TextUtils {
	private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
	/**
	 * The fixed key of the consult ID: the same text always gives the same ID.
	 */
	private static final byte[] SYMMETRY_KEY = "EPT_LAB_CONSULT".getBytes(StandardCharsets.UTF_8);

	public static String join(String separator, String[] items) {
		return String.join(separator, items);
	}

	public static String join(String separator, List<?> items) {
		List<String> texts = new ArrayList<String>();
		for (Object item : items) {
			texts.add(String.valueOf(item));
		}
		return String.join(separator, texts);
	}

	/**
	 * True when the trimmed text is exactly one number; its value goes to out[0].
	 */
	public static boolean isNumeric(String s, double[] out) {
		if (s == null || !NUMBER.matcher(s.trim()).matches()) {
			return false;
		}
		out[0] = Double.parseDouble(s.trim());
		return true;
	}

	/**
	 * Every number in the text, in order: "x=3, y=-2.5" gives {3, -2.5}.
	 */
	public static double[] getDoubleFromString(String s) {
		Matcher m = NUMBER.matcher(s);
		List<Double> numbers = new ArrayList<Double>();
		while (m.find()) {
			numbers.add(Double.parseDouble(m.group()));
		}
		double[] result = new double[numbers.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = numbers.get(i);
		}
		return result;
	}

	/**
	 * The consult ID of "username,COURSE,itemId": the text's bytes under the fixed key, as
	 * URL-safe Base64 so it can be copied.
	 */
	public static String genSymmetryKey(String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= SYMMETRY_KEY[i % SYMMETRY_KEY.length];
		}
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}
}

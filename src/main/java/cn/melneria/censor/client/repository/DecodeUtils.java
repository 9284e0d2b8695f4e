package cn.melneria.censor.client.repository;

/**
 * Reads the text that EncodeBuilder writes.
 */
public class DecodeUtils {
	public enum Type {
		NUMBER, STRING
	}

	public interface ItemHandler {
		void handle(String name, String value, Type type);
	}

	/**
	 * Calls the handler once for each field of the text, in order.
	 */
	public static void decode(String text, ItemHandler handler) {
		int start = 0;
		while (start < text.length()) {
			int nameEnd = text.indexOf(',', start);
			int typeEnd = text.indexOf(',', nameEnd + 1);
			int lengthEnd = text.indexOf(':', typeEnd + 1);
			// The length, not a delimiter, ends the value. For example, "n,STRING,3:a,b" gives the
			// value "a,b" and the next field starts after it.
			int valueEnd = lengthEnd + 1 + Integer.parseInt(text.substring(typeEnd + 1, lengthEnd));
			handler.handle(text.substring(start, nameEnd), text.substring(lengthEnd + 1, valueEnd),
					Type.valueOf(text.substring(nameEnd + 1, typeEnd)));
			start = valueEnd;
		}
	}
}

package cn.melneria.censor.client.repository;

/**
 * Writes a record as the text that DecodeUtils reads: for each field, its name, its type and the length of its
 * value, then the value itself, so that a value may hold any character.
 */
public class EncodeBuilder {
	private final StringBuilder sb = new StringBuilder();

	public EncodeBuilder append(Enum<?> field, long value) {
		return append(field, DecodeUtils.Type.NUMBER, String.valueOf(value));
	}

	public EncodeBuilder append(Enum<?> field, String value) {
		return append(field, DecodeUtils.Type.STRING, value);
	}

	private EncodeBuilder append(Enum<?> field, DecodeUtils.Type type, String value) {
		// A field f with "政治" writes f,STRING,2:政治. The length counts UTF-16 chars, which is what
		// substring uses on decode.
		sb.append(field.name()).append(',').append(type.name()).append(',').append(value.length()).append(':')
				.append(value);
		return this;
	}

	@Override
	public String toString() {
		return sb.toString();
	}
}

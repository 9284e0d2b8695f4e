package cn.melneria.censor.client.domain;

/**
 * Where a keyword stands in a text: the indexes of its first and its last character.
 */
public class Position {
	/**
	 * Both ends are inclusive, so a one-character term gives start == end.
	 */
	private final int start;

	private final int end;

	public Position(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}

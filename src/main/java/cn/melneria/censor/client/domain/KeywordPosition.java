package cn.melneria.censor.client.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * One keyword and every place it stands in a text.
 */
public class KeywordPosition {
	private final Keyword word;

	/**
	 * Filled by Sieve in order of start, then end. The returned list is this live one.
	 */
	private final List<Position> positions = new ArrayList<Position>();

	public KeywordPosition(Keyword word) {
		this.word = word;
	}

	public Keyword getWord() {
		return word;
	}

	public List<Position> getPositions() {
		return positions;
	}
}

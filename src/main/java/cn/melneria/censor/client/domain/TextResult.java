/*
 * Carries the outcome of filtering a text: a state, the resulting text, and the categories and
 * levels of the keywords found, as space-ended lists such as "1 2 ".
 */
package cn.melneria.censor.client.domain;

public class TextResult {
	/**
	 * A single shared instance with public setters, so a change to it reaches every holder; filter
	 * returns it for an empty text.
	 */
	public static final TextResult EMPTY = new TextResult();

	private int state;
	private String text;
	private String keywordCategories;
	private String keywordLevels;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getKeywordCategories() {
		return keywordCategories;
	}

	public void setKeywordCategories(String keywordCategories) {
		this.keywordCategories = keywordCategories;
	}

	public String getKeywordLevels() {
		return keywordLevels;
	}

	public void setKeywordLevels(String keywordLevels) {
		this.keywordLevels = keywordLevels;
	}
}

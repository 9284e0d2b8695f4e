/*
 * Round-trips a category, a keyword and a level through the encode and decode of their
 * repositories, which are built without Spring, and checks that the encoded text is stable.
 */
package cn.melneria.censor.client.repository;

import static org.junit.Assert.assertEquals;

import cn.melneria.censor.client.domain.Category;
import cn.melneria.censor.client.domain.Keyword;
import cn.melneria.censor.client.domain.Level;

import java.util.Date;

import org.junit.Test;

public class CodecTest {
	/**
	 * Holds commas, colons, a digit run that looks like a length, a newline and non-ASCII
	 * characters. It only survives if values are read by their length prefix and not split on
	 * separators.
	 */
	static final String NAME = "a,b,3:c:\n政治";

	static final Date AT = new Date(1234567890123L);

	@Test
	public void categoryKeywordAndLevelComeBackUnchanged() {
		Category category = new Category();
		category.setCategoryId(1);
		category.setName(NAME);
		category.setDescription("");
		category.setCreateById(2);
		category.setCreateAt(AT);
		category.setUpdateById(3);
		category.setUpdateAt(AT);
		CategoryRepository categories = new CategoryRepository();
		String text = categories.encode(category);
		assertEquals(NAME, categories.decode(text).getName());
		// Encoding the decoded object again must give the same text. This covers every encoded
		// field, not just the name.
		assertEquals(text, categories.encode(categories.decode(text)));

		Keyword keyword = new Keyword();
		keyword.setKeywordId(4);
		keyword.setTerm(NAME);
		keyword.setCategoryId(5);
		keyword.setParentId(6);
		keyword.setCreateById(7);
		keyword.setCreateAt(AT);
		keyword.setUpdateById(8);
		keyword.setUpdateAt(AT);
		KeywordRepository keywords = new KeywordRepository();
		text = keywords.encode(keyword);
		assertEquals(NAME, keywords.decode(text).getTerm());
		assertEquals(text, keywords.encode(keywords.decode(text)));

		Level level = new Level();
		level.setLevelId(9);
		level.setName(NAME);
		level.setColor("red");
		level.setDescription(NAME);
		level.setCreateById(10);
		level.setCreateAt(AT);
		level.setUpdateById(11);
		level.setUpdateAt(AT);
		level.setAction(2);
		LevelRepository levels = new LevelRepository();
		text = levels.encode(level);
		assertEquals(NAME, levels.decode(text).getName());
		assertEquals(text, levels.encode(levels.decode(text)));
	}
}

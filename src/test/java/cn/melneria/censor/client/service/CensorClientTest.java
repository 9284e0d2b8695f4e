/*
 * Runs the keyword, level and category services and the repositories through the censor-client.xml
 * context, against MariaDB and memcached. setUp creates the schema, replaces all rows with fixed
 * fixtures and loads the index once. The context and index are static and shared by every test, so
 * tests that change the domain or rows restore them in finally blocks.
 */
package cn.melneria.censor.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cn.melneria.censor.client.cache.CacheClient;
import cn.melneria.censor.client.domain.Keyword;
import cn.melneria.censor.client.domain.KeywordPosition;
import cn.melneria.censor.client.domain.Position;
import cn.melneria.censor.client.domain.TextResult;
import cn.melneria.censor.client.repository.CategoryRepository;
import cn.melneria.censor.client.repository.KeywordRepository;
import cn.melneria.censor.client.repository.LevelRepository;

import java.util.Collection;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Runs the jobs through the shipped context, against the database censor_test and memcached.
 */
public class CensorClientTest {
	/**
	 * A per-run key, so a stamp left in memcached by an earlier run cannot match. The stamp test
	 * shows it reaches the service through the censor.memcached.key property.
	 */
	static final String STAMP_KEY = "censorTestLastUpdateAt" + System.currentTimeMillis();

	static ClassPathXmlApplicationContext context;

	static JdbcTemplate jdbcTemplate;

	static KeywordService keywordService;

	@BeforeClass
	public static void setUp() {
		System.setProperty("censor.jdbc.url", "jdbc:mariadb://localhost:3306/censor_test?createDatabaseIfNotExist=true");
		System.setProperty("censor.memcached.key", STAMP_KEY);
		context = new ClassPathXmlApplicationContext("censor-client.xml");
		DataSource dataSource = context.getBean(DataSource.class);
		ResourceDatabasePopulator schema = new ResourceDatabasePopulator();
		schema.addScript(new ClassPathResource("censor-schema.sql"));
		DatabasePopulatorUtils.execute(schema, dataSource);
		jdbcTemplate = new JdbcTemplate(dataSource);
		// The deletes also clear keyword 8, which an earlier run added. Each fixture covers one
		// case: spam expires in the future and old in the past, other has a level only in domain
		// app, nolevel has none, and spa nests inside spam. The stamp 1000 is checked later in
		// memcached.
		jdbcTemplate.batchUpdate(new String[] { "delete from csr_category", "delete from csr_level",
				"delete from csr_keyword", "delete from csr_keyword_level", "delete from csr_keyword_update",
				"insert into csr_category (categoryId, name) values (1, '政治'), (2, 'ads')",
				"insert into csr_level (levelId, name, color, action) values"
						+ " (1, 'delete', 'red', 1), (2, 'replace', 'blue', 2), (3, 'notice', 'green', 3)",
				"insert into csr_keyword (keywordId, term, categoryId, expiryAt) values (1, 'bad', 1, null),"
						+ " (2, 'spam', 2, '2999-01-01'), (3, 'spa', 2, null), (4, 'note', 2, null),"
						+ " (5, 'old', 1, '2000-01-01'), (6, 'other', 1, null), (7, 'nolevel', 1, null)",
				"insert into csr_keyword_level (keywordId, domain, levelId) values (1, 'web', 1), (2, 'web', 2),"
						+ " (3, 'web', 3), (4, 'web', 3), (5, 'web', 1), (6, 'app', 1)",
				"insert into csr_keyword_update values (1000)" });
		keywordService = context.getBean(KeywordService.class);
		reload();
	}

	static void reload() {
		keywordService.clear();
		keywordService.init();
	}

	@Test
	public void filterMarksOrReplacesByLevel() {
		// With no replacement, each keyword is wrapped in a font tag of its level color. The state
		// is delete because bad's level outranks spam's replace and note's notice.
		TextResult marked = keywordService.filter("a bad spam note", null);
		assertEquals(LevelService.STATE_DELETE, marked.getState());
		assertEquals("a <font color=\"red\">bad</font> <font color=\"blue\">spam</font>"
				+ " <font color=\"green\">note</font>", marked.getText());
		assertEquals("1 2 ", marked.getKeywordCategories());
		assertEquals("1 2 3 ", marked.getKeywordLevels());
		// With "*", the delete and replace keywords each become a single "*" whatever their
		// length, and the notice keyword stays.
		assertEquals("a * * note", keywordService.filter("a bad spam note", "*").getText());

		TextResult replaced = keywordService.filter("spam note", "*");
		assertEquals(LevelService.STATE_REPLACE, replaced.getState());
		assertEquals("* note", replaced.getText());
		assertEquals(LevelService.STATE_NOTICE, keywordService.filter("note", "*").getState());

		TextResult clean = keywordService.filter("clean", "*");
		assertEquals(LevelService.STATE_NO_KEYWORD, clean.getState());
		assertEquals("clean", clean.getText());
		assertSame(TextResult.EMPTY, keywordService.filter("", "*"));

		// With spa's notice row removed, spam must still become one "*". The finally block puts
		// the row back for the other tests.
		jdbcTemplate.update("delete from csr_keyword_level where keywordId = 3");
		try {
			assertEquals("*", keywordService.filter("spam", "*").getText());
		} finally {
			jdbcTemplate.update("insert into csr_keyword_level (keywordId, domain, levelId) values (3, 'web', 3)");
		}
	}

	@Test
	public void keywordsGivesPositionsAndCategories() {
		// Positions are inclusive character indexes: in "bad, bad" the second bad runs from 5 to
		// 7, and both hits share one KeywordPosition.
		Collection<KeywordPosition> kps = keywordService.keywords("bad, bad", null);
		assertEquals(1, kps.size());
		KeywordPosition kp = kps.iterator().next();
		assertEquals("bad", kp.getWord().getTerm());
		Position second = kp.getPositions().get(1);
		assertEquals(5, second.getStart());
		assertEquals(7, second.getEnd());
		// Here the category ids end in commas, unlike the space-ended lists of filter.
		assertEquals("1,2,", keywordService.keywordCategorys("bad spam"));
	}

	@Test
	public void initLoadsTheUnexpiredKeywordsOfTheDomain() {
		// Nothing loads in the default domain: old has expired, other has only an app level, and
		// nolevel has no level row.
		assertEquals(0, keywordService.keywords("old other nolevel", null).size());
		keywordService.setDomain("app");
		reload();
		try {
			// In domain app only other is found, since bad has only a web level; the finally block
			// restores the default domain.
			Collection<KeywordPosition> kps = keywordService.keywords("bad other", null);
			assertEquals(1, kps.size());
			assertEquals("other", kps.iterator().next().getWord().getTerm());
		} finally {
			keywordService.setDomain(null);
			reload();
		}
	}

	@Test
	public void ensureUpdateReloadsWhenTheStampChanges() {
		CacheClient cacheClient = context.getBean(CacheClient.class);
		keywordService.ensureUpdate();
		// After the call, memcached holds the database stamp 1000 under STAMP_KEY.
		assertEquals(1000L, cacheClient.get(STAMP_KEY));
		jdbcTemplate.batchUpdate(new String[] {
				"insert into csr_keyword (keywordId, term, categoryId) values (8, 'fresh', 1)",
				"insert into csr_keyword_level (keywordId, domain, levelId) values (8, 'web', 3)" });
		keywordService.ensureUpdate();
		// A new row alone changes nothing while the stamp stays the same. Raising the memcached
		// stamp to 2000 makes the next call reload and find fresh.
		assertEquals(0, keywordService.keywords("fresh", null).size());
		cacheClient.set(STAMP_KEY, 2000L);
		keywordService.ensureUpdate();
		assertEquals(1, keywordService.keywords("fresh", null).size());

		// With the table renamed, the reload at stamp 3000 fails and ensureUpdate must not throw.
		// Once the table is back, fresh must still be found.
		jdbcTemplate.execute("rename table csr_keyword to csr_keyword_away");
		cacheClient.set(STAMP_KEY, 3000L);
		keywordService.ensureUpdate();
		jdbcTemplate.execute("rename table csr_keyword_away to csr_keyword");
		keywordService.ensureUpdate();
		assertEquals(1, keywordService.keywords("fresh", null).size());
	}

	@Test
	public void servicesAndRepositoriesGiveTheStoredRows() {
		LevelService levelService = context.getBean(LevelService.class);
		// bad has a level only in domain web, so findLevel gives null for app.
		Keyword bad = context.getBean(KeywordRepository.class).findFromDb(1);
		assertEquals("bad", bad.getTerm());
		assertEquals(LevelService.STATE_DELETE, levelService.findLevel(bad, "web").getAction());
		assertNull(levelService.findLevel(bad, "app"));
		assertEquals(3, levelService.findAll().size());
		assertEquals(2, context.getBean(CategoryService.class).findAll().size());
		assertEquals("政治", context.getBean(CategoryRepository.class).findFromDb(1).getName());
		assertEquals("blue", context.getBean(LevelRepository.class).findFromDb(2).getColor());
	}
}

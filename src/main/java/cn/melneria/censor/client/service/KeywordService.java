/*
 * Keeps an in-memory keyword index for one channel and uses it to find, classify and mask
 * sensitive words in text. init fills the index from the repository and clear empties it.
 * ensureUpdate rebuilds the index whenever the repository's last-update stamp differs from the one
 * last loaded, so callers should run it before scanning. keywordCategorys, keywords and filter all
 * run Sieve over the shared index. filter also looks up each word's level through LevelService to
 * decide which overlapping hits survive, how each hit is rewritten and which state the result
 * reports.
 */
package cn.melneria.censor.client.service;

import cn.melneria.censor.client.cache.CacheClient;
import cn.melneria.censor.client.domain.IndexTree;
import cn.melneria.censor.client.domain.Keyword;
import cn.melneria.censor.client.domain.KeywordPosition;
import cn.melneria.censor.client.domain.Level;
import cn.melneria.censor.client.domain.Position;
import cn.melneria.censor.client.domain.Sieve;
import cn.melneria.censor.client.domain.TextResult;
import cn.melneria.censor.client.repository.KeywordRepository;
import cn.melneria.censor.client.util.BaseConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class KeywordService {
	@Autowired
	KeywordRepository censorKeywordRepository;

	@Autowired
	BaseConfig censorBaseConfig;

	@Autowired
	LevelService censorLevelService;

	@Autowired
	CacheClient censorCacheClient;

	/**
	 * One occurrence of a keyword at one position, which filter uses to sort hits and settle
	 * overlaps between them.
	 */
	class SingleKeywordPosition implements Comparable<SingleKeywordPosition> {

		private Keyword keyword;
		private Position position;

		public Keyword getKeyword() {
			return keyword;
		}

		public void setKeyword(Keyword keyword) {
			this.keyword = keyword;
		}

		public Position getPosition() {
			return position;
		}

		public void setPosition(Position position) {
			this.position = position;
		}

		/**
		 * Reports whether the two inclusive ranges share an index. Equal starts always overlap;
		 * otherwise the later-starting range overlaps if it starts at or before the earlier one's
		 * end. For example 1..3 and 2..4 cross, while 1..3 and 4..6 do not.
		 */
		public boolean isCross(SingleKeywordPosition o) {
			if (this.position.getStart() == o.getPosition().getStart()) {
				return true;
			} else if (this.compareTo(o) > 0) {
				if (o.getPosition().getEnd() < this.position.getStart()) {
					return false;
				} else {
					return true;
				}
			} else {
				if (this.position.getEnd() < o.getPosition().getStart()) {
					return false;
				} else {
					return true;
				}
			}
		}

		/**
		 * 按起始位置、再按结束位置排序
		 * 
		 * @param o
		 * @return 1 -1
		 */
		@Override
		public int compareTo(SingleKeywordPosition o) {
			// Never yields 0; two identical ranges each report -1 against the other.
			int result = 0;
			if (this.position.getStart() > o.getPosition().getStart()) {
				result = 1;
			} else {
				if (this.position.getStart() == o.getPosition().getStart()) {
					if (this.position.getEnd() > o.getPosition().getEnd()) {
						result = 1;
					} else {
						result = -1;
					}
				} else {
					result = -1;
				}
			}
			return result;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			if (this.keyword != null) {
				sb.append(this.keyword.toString());
			}
			if (this.position != null) {
				sb.append("(").append(this.position.toString()).append(")");
			}
			return sb.toString();
		}
	}

	/**
	 * Shared by every scan. init only adds to it, which is why ensureUpdate clears it before
	 * reloading.
	 */
	private IndexTree indexTree = new IndexTree();

	/**
	 * Repository update stamp of the last successful load. Starting at 0 means the first
	 * ensureUpdate reloads unless the repository also reports 0.
	 */
	private long lastUpdateAt = 0L;

	private String domain;

	private boolean debug;

	/**
	 * 设置渠道标识
	 * 
	 * @param domain
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * 设置调试模式，在调试模式下生成索引树不会有try catch捕获异常
	 * 
	 * @param debug
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean init() {
		List<Keyword> keywords = null;
		String _domain = null;
		// An unset or empty channel falls back to the configured default domain.
		if (this.domain != null && !"".equals(this.domain)) {
			_domain = this.domain;
		} else {
			_domain = censorBaseConfig.getDomain();
		}
		// In debug mode repository failures propagate. Otherwise they are printed, keywords stays
		// null, and init returns false without touching the index.
		if (debug == true) {
			keywords = censorKeywordRepository.findKeywordByDomain(_domain);
		} else {
			try {
				keywords = censorKeywordRepository.findKeywordByDomain(_domain);
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}
		if (keywords != null) {
			for (Keyword keyword : keywords) {
				indexTree.addToIndex(keyword);
			}
		}
		// True whenever a list was fetched, even an empty one.
		return keywords != null;
	}

	public void clear() {
		indexTree.clearIndexNode();
	}

	/**
	 * Applies the same channel fallback as init when resolving a keyword's level.
	 */
	public Level getLevel(Keyword keyword) {
		if (this.domain != null && !"".equals(this.domain)) {
			return censorLevelService.findLevel(keyword, this.domain);
		} else {
			return censorLevelService.findLevel(keyword,
					censorBaseConfig.getDomain());
		}
	}

	public void ensureUpdate() {
		long censorLastUpdateAt = censorKeywordRepository.getLastUpdateAt();
		if (this.lastUpdateAt != censorLastUpdateAt) {
			// The index is cleared before loading. If init then fails, the stamp is not recorded,
			// so the index stays empty and the next call tries again.
			this.clear();
			if (this.init()) {
				this.lastUpdateAt = censorLastUpdateAt;
				System.out.println("重新加载索引树");
			}
		}
	}

	/**
	 * Returns the distinct category ids of the words found, each followed by a comma, e.g. "3,7,"
	 * for hits in categories 3 and 7. The order follows the HashSet and is not fixed. Returns null
	 * for null or empty text and an empty string when nothing matches.
	 */
	public String keywordCategorys(String text) {
		if (text == null || "".equals(text)) {
			return null;
		}
		Collection<KeywordPosition> kps = Sieve.sieve(indexTree, text);
		Set<Long> uniqSet = new HashSet<Long>();
		for (KeywordPosition kp : kps) {
			Keyword keyword = kp.getWord();
			long categoryId = keyword.getCategoryId();
			uniqSet.add(categoryId);
		}
		String result = "";
		for (Long temp : uniqSet) {
			result += temp + ",";
		}
		return result;
	}
	
	
	/**
	 * 返回文本中的敏感词及其位置
	 * 
	 * @param text
	 * @return 若text是空 返回null
	 */
	public Collection<KeywordPosition> keywords(String text, String replaceText) {
		if (text == null || "".equals(text)) {
			return null;
		}
		// Returns Sieve's hits as they come, each keyword with its list of positions.
		Collection<KeywordPosition> kps = Sieve.sieve(indexTree, text);

		return kps;
	}
	
	
	/**
	 * 返回过滤的文本结果
	 * 
	 * @param text
	 * @return 若text是空 返回TextResult.EMPTY 若text的值中无敏感词，返回状态为STATE_NO_KEYWORD的结果
	 */
	public TextResult filter(String text, String replaceText) {
		if (text == null || "".equals(text)) {
			return TextResult.EMPTY;
		}

		TextResult result = new TextResult();
		// NOTICE is the default state; it is raised to REPLACE or DELETE below if a surviving
		// hit's level calls for it.
		result.setState(LevelService.STATE_NOTICE);
		Collection<KeywordPosition> kps = Sieve.sieve(indexTree, text);
		List<SingleKeywordPosition> singleKeywordPositions = null;
		boolean delete = false;
		boolean replace = false;
		if (kps.size() == 0) {
			result.setState(LevelService.STATE_NO_KEYWORD);
			result.setText(text);
			result.setKeywordCategories("");
			result.setKeywordLevels("");
			return result;
		} else {
			// 取敏感词种类
			Set<Long> uniqCatSet = new HashSet<Long>();
			// Words whose level cannot be found are left out of the level list.
			Set<Long> uniqLvSet = new HashSet<Long>();
			for (KeywordPosition kp : kps) {
				Keyword keyword = kp.getWord();
				Level level = this.getLevel(keyword);
				uniqCatSet.add(keyword.getCategoryId());
				if (level != null) {
					uniqLvSet.add(level.getLevelId());
				}
			}
			// Both lists are space-separated with a trailing space, e.g. "3 7 ".
			String keywordCategorys = "";
			String blank = " ";
			for (Long temp : uniqCatSet) {
				keywordCategorys += temp + blank;
			}
			result.setKeywordCategories(keywordCategorys);

			String keywordLevels = "";
			for (Long temp : uniqLvSet) {
				keywordLevels += temp + blank;
			}
			result.setKeywordLevels(keywordLevels);

			// Flattens each keyword's positions into one entry per occurrence; keywords without
			// positions add nothing.
			singleKeywordPositions = new ArrayList<SingleKeywordPosition>();
			for (KeywordPosition kp : kps) {
				if (kp.getPositions() == null) {
					continue;
				}
				for (Position p : kp.getPositions()) {
					SingleKeywordPosition single = new SingleKeywordPosition();
					single.setKeyword(kp.getWord());
					single.setPosition(p);
					singleKeywordPositions.add(single);
				}
			}

			// Sorting by start and then end lets overlaps be found by comparing neighbours only.
			Collections.sort(singleKeywordPositions);
			int c = singleKeywordPositions.size();
			for (int i = 0; i < c - 1; i++) {
				SingleKeywordPosition s1 = singleKeywordPositions.get(i);
				SingleKeywordPosition s2 = singleKeywordPositions.get(i + 1);
				// On overlap, the first hit is kept when its level compares greater or equal, or
				// when the second has no level. A hit without a level loses to a neighbour that
				// has one.
				if (s1.isCross(s2) == true) {
					Level level1 = this.getLevel(s1.getKeyword());
					Level level2 = this.getLevel(s2.getKeyword());
					if (level2 == null || level1 != null && level1.compareTo(level2) >= 0) {
						singleKeywordPositions.remove(s2);
					} else {
						singleKeywordPositions.remove(s1);
					}
					// Stepping i back makes the loop compare the survivor at this index with the
					// next entry. As a result, a chain such as 1..3, 2..4, 3..5 collapses to one
					// hit.
					i--;
					c--;
				}
			}

			StringBuilder sb = new StringBuilder(text);

			// Rewriting from the last hit backwards keeps the offsets of earlier hits valid even
			// when a replacement changes the text length.
			for (int i = singleKeywordPositions.size() - 1; i >= 0; i--) {
				SingleKeywordPosition s = singleKeywordPositions.get(i);

				Level level = this.getLevel(s.getKeyword());
				// Hits whose level cannot be found are logged to standard error with the keyword's
				// details and left unchanged in the text.
				if (level == null) {
					System.err.println("~~~~~keyword error start~~~~");
					System.err.println(text);
					Keyword keyword = s.getKeyword();
					System.err.println(new StringBuilder("categoryid:").append(
							keyword.getCategoryId()).append(" ,keywordid:")
							.append(keyword.getKeywordId()).append(
									" ,parentid:").append(keyword.getParentId())
							.append(" ,term:").append(keyword.getTerm())
							.append(" ,UpdateById:").append(
									keyword.getUpdateById()).append(
									" ,CreateById:").append(
									keyword.getCreateById()).append(
									" ,updateAt:").append(keyword.getUpdateAt())
							.append(" ,createAt:").append(
									keyword.getCreateAt())
							.toString());
					System.err.println("~~~~~keyword error end~~~~");

					continue;
				}
				if (level.getAction() == LevelService.STATE_DELETE) {
					delete = true;
				}
				if (level.getAction() == LevelService.STATE_REPLACE) {
					replace = true;
				}
				// Positions are inclusive at both ends, hence end + 1; e.g. a hit at 1..3 in
				// "abcdef" takes "bcd".
				String kw = sb.substring(s.getPosition().getStart(), s
						.getPosition().getEnd() + 1);
				StringBuilder sub = new StringBuilder();
				// Without replaceText, every hit is wrapped in a font tag using its level's color.
				// With it, only DELETE and REPLACE hits are swapped for replaceText and the rest
				// are kept as written.
				if (replaceText == null) {
					sub.append("<font color=\"").append(level.getColor()).append(
							"\">").append(kw).append("</font>");
				} else {
					if (level.getAction() == LevelService.STATE_DELETE
							|| level.getAction() == LevelService.STATE_REPLACE) {
						sub.append(replaceText);
					} else {
						sub.append(kw);
					}
				}
				// Example: replacing 1..3 of "abcdef" with "*" gives "a*ef".
				sb.replace(s.getPosition().getStart(),
						s.getPosition().getEnd() + 1, sub.toString());
			}
			if (replace) {
				result.setState(LevelService.STATE_REPLACE);
			}
			// DELETE is set after REPLACE, so it wins when both actions occur.
			if (delete) {
				result.setState(LevelService.STATE_DELETE);
			}
			result.setText(sb.toString());

		}
		return result;
	}
}

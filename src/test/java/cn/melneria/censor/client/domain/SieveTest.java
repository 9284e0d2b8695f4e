/*
 * Checks Sieve on a small index where terms nest and overlap, then on a text with no terms, and
 * then on a cleared index.
 */
package cn.melneria.censor.client.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class SieveTest {
	@Test
	public void findsNestedOverlappingAndRepeatedTerms() {
		IndexTree indexTree = new IndexTree();
		for (String term : new String[] { "ab", "abc", "bc", "b" }) {
			Keyword keyword = new Keyword();
			keyword.setTerm(term);
			indexTree.addToIndex(keyword);
		}
		Map<String, String> found = new TreeMap<String, String>();
		for (KeywordPosition kp : Sieve.sieve(indexTree, "abcab")) {
			String positions = "";
			for (Position p : kp.getPositions()) {
				positions += p.getStart() + "-" + p.getEnd() + " ";
			}
			found.put(kp.getWord().getTerm(), positions);
		}
		// Trace for "abcab": start 0 gives ab 0-1 and abc 0-2, start 1 gives b 1-1 and bc 1-2,
		// start 3 gives ab 3-4, and start 4 gives b 4-4. The TreeMap sorts by term, so the check
		// ignores Sieve's order.
		assertEquals("{ab=0-1 3-4 , abc=0-2 , b=1-1 4-4 , bc=1-2 }", found.toString());
		assertTrue(Sieve.sieve(indexTree, "xyz").isEmpty());
		indexTree.clearIndexNode();
		assertTrue(Sieve.sieve(indexTree, "abcab").isEmpty());
	}
}

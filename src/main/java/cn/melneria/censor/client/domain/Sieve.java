package cn.melneria.censor.client.domain;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Sieve {
	/**
	 * Finds every occurrence of every term of the index in the text, nested and overlapping ones included.
	 * 
	 * @return one KeywordPosition for each keyword found, empty if there is none
	 */
	public static Collection<KeywordPosition> sieve(IndexTree indexTree, String text) {
		IndexTree.Node root = indexTree.root;
		Map<Keyword, KeywordPosition> found = new LinkedHashMap<Keyword, KeywordPosition>();
		// Restarting at every index finds overlaps. The work is at most the text length times the
		// longest term.
		for (int start = 0; start < text.length(); start++) {
			IndexTree.Node node = root;
			for (int end = start; end < text.length(); end++) {
				node = node.children.get(text.charAt(end));
				if (node == null) {
					break;
				}
				// Every node is checked, not only leaves, so "ab" and "abc" both match from one
				// start.
				if (node.keyword != null) {
					found.computeIfAbsent(node.keyword, KeywordPosition::new).getPositions().add(new Position(start, end));
				}
			}
		}
		return found.values();
	}
}

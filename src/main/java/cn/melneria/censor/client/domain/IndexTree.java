package cn.melneria.censor.client.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * A character tree of the keyword terms: a node for each prefix, and on the node where a term ends, its keyword.
 */
public class IndexTree {
	static class Node {
		final Map<Character, Node> children = new HashMap<Character, Node>();
		Keyword keyword;
	}

	Node root = new Node();

	public void addToIndex(Keyword keyword) {
		Node node = root;
		for (char c : keyword.getTerm().toCharArray()) {
			node = node.children.computeIfAbsent(c, k -> new Node());
		}
		// A second keyword with the same term replaces the first. An empty term lands on the root,
		// which sieve never reports.
		node.keyword = keyword;
	}

	public void clearIndexNode() {
		root = new Node();
	}
}

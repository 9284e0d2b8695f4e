/*
 * Holds one keyword row: the term to look for, its category, a parent id, and who created and
 * updated it and when. IndexTree files the keyword under the characters of its term.
 */
package cn.melneria.censor.client.domain;

import java.util.Date;

/**
 * No equals or hashCode is defined, so Sieve's map keys keywords by identity: two objects with the
 * same term stay separate.
 */
public class Keyword {
	private long keywordId;
	/**
	 * An empty term lands on the index root, which Sieve never checks, so it is never found.
	 */
	private String term;
	private long categoryId;
	private long parentId;
	private long createById;
	private Date createAt;
	private long updateById;
	private Date updateAt;

	public long getKeywordId() {
		return keywordId;
	}

	public void setKeywordId(long keywordId) {
		this.keywordId = keywordId;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public long getCreateById() {
		return createById;
	}

	public void setCreateById(long createById) {
		this.createById = createById;
	}

	public Date getCreateAt() {
		return createAt;
	}

	public void setCreateAt(Date createAt) {
		this.createAt = createAt;
	}

	public long getUpdateById() {
		return updateById;
	}

	public void setUpdateById(long updateById) {
		this.updateById = updateById;
	}

	public Date getUpdateAt() {
		return updateAt;
	}

	public void setUpdateAt(Date updateAt) {
		this.updateAt = updateAt;
	}
}

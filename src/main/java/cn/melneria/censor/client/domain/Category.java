/*
 * Holds one category row: its id, name and description, plus who created and last updated it and
 * when. The fields are plain get/set pairs with no checks, so null strings and dates pass through
 * unchanged. A CategoryRepository turns the whole object into text and back, as CodecTest checks.
 */
package cn.melneria.censor.client.domain;

import java.util.Date;

public class Category {
	/**
	 * Keywords point at a category through this id, in their categoryId.
	 */
	private long categoryId;
	private String name;
	private String description;
	private long createById;
	private Date createAt;
	private long updateById;
	private Date updateAt;

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

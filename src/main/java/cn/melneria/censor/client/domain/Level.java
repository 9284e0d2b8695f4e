/*
 * Holds one severity level: its name, display color, description, audit fields and the action
 * number that ranks it. Levels sort by that action, so the most severe of several levels is the
 * maximum in natural order.
 */
package cn.melneria.censor.client.domain;

import java.util.Date;

public class Level implements Comparable<Level> {
	private long levelId;
	private String name;
	private String color;
	private String description;
	private long createById;
	private Date createAt;
	private long updateById;
	private Date updateAt;
	/**
	 * Lower numbers are more severe; CensorClientTest compares this value with the LevelService
	 * states.
	 */
	private int action;

	public long getLevelId() {
		return levelId;
	}

	public void setLevelId(long levelId) {
		this.levelId = levelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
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

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * Orders by the severity of the action: delete (1) is greater than replace (2), which is greater than notice (3).
	 */
	@Override
	public int compareTo(Level o) {
		// The arguments are swapped so that a smaller action ranks higher: with this=1 and o=2,
		// compare(2, 1) gives 1. Integer.compare cannot overflow as a subtraction could. Equal
		// actions give 0, whatever the ids.
		return Integer.compare(o.action, this.action);
	}
}

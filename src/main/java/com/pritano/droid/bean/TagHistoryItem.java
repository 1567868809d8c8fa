package com.pritano.droid.bean;

/**
 * A brand tag as kept in the tag history, or as found by the brand search. Two items with the same
 * tag text are equal, whatever their logo or time.
 */
public class TagHistoryItem {

	private int id;
	private String tag;
	private String tagUrl;
	private String createTime;

	public void setId(int id) {
		this.id = id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTagUrl() {
		return tagUrl;
	}

	public void setTagUrl(String tagUrl) {
		this.tagUrl = tagUrl;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TagHistoryItem)) {
			return false;
		}
		String other = ((TagHistoryItem) o).tag;
		return tag == null ? other == null : tag.equals(other);
	}

	@Override
	public int hashCode() {
		return tag == null ? 0 : tag.hashCode();
	}
}

/*
 * Holds one autocomplete entry: the suggested text, the group and category it belongs to, labels
 * for display, and a flag marking entries that come from recent history. Gson fills the snake_case
 * fields by their serialized names. Equality and hashing look only at the text and the two ids, so
 * entries that differ only in letter case, labels or the history flag collapse into one inside a
 * set or map.
 */
package com.belnono.data.objects;

import com.google.gson.annotations.SerializedName;

public class AutoCompleteSuggestion
{
	@SerializedName("group_id")
	private String groupId;

	@SerializedName("group_label")
	private String groupLabel;

	@SerializedName("category_id")
	private String categoryId;

	@SerializedName("category_label")
	private String categoryLabel;

	private String suggestion;
	/**
	 * Left out of equals and hashCode, so a history entry equals the same suggestion when it comes
	 * from elsewhere.
	 */
	private boolean fromRecentHistory;

	/**
	 * No-arg constructor, called by the header subclass through super(); it leaves every field
	 * null and the flag false.
	 */
	public AutoCompleteSuggestion()
	{
	}

	/**
	 * Compares suggestion text, category id and group id ignoring case, and treats null as empty,
	 * so null and "" match. Labels and the history flag are not compared. hashCode uses the
	 * same fields and rules, so instances that compare equal land in the same hash bucket.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof AutoCompleteSuggestion)) {
			return false;
		}

		AutoCompleteSuggestion other      = (AutoCompleteSuggestion) obj;
		String                 suggestion = this.getSuggestion() != null ? this.getSuggestion() : "";
		String categoryId = this.getCategoryId() != null ? this.getCategoryId() : "";
		String groupId    = this.getGroupId() != null ? this.getGroupId() : "";

		String otherSuggestion = other.getSuggestion() != null ? other.getSuggestion() : "";
		String otherCategoryId = other.getCategoryId() != null ? other.getCategoryId() : "";
		String otherGroupId    = other.getGroupId() != null ? other.getGroupId() : "";

		return suggestion.equalsIgnoreCase(otherSuggestion) &&
		       categoryId.equalsIgnoreCase(otherCategoryId) &&
		       groupId.equalsIgnoreCase(otherGroupId);
	}

	@Override
	public int hashCode()
	{
		// A null field hashes to 0, the same as an empty string, which matches equals treating
		// null as empty.
		int result = caseInsensitiveHash(this.getSuggestion());
		// Combines the three field hashes with the usual multiply-by-31 scheme; int overflow only
		// wraps the value.
		result = 31 * result + caseInsensitiveHash(this.getCategoryId());
		result = 31 * result + caseInsensitiveHash(this.getGroupId());
		return result;
	}

	private static int caseInsensitiveHash(String value)
	{
		int hash = 0;
		if (value != null) {
			for (int i = 0; i < value.length(); i++) {
				// Mapping each char through upper then lower case gives chars that
				// equalsIgnoreCase treats as equal the same code, for example 'A' and 'a' both add
				// 97, so "Ab" and "aB" both hash to 31*97+98 = 3105.
				hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(value.charAt(i)));
			}
		}
		return hash;
	}

	public String getCategoryId()
	{
		return this.categoryId;
	}

	public String getCategoryLabel()
	{
		return this.categoryLabel;
	}

	public String getGroupId()
	{
		return this.groupId;
	}

	public String getGroupLabel()
	{
		return this.groupLabel;
	}

	public String getSuggestion()
	{
		return this.suggestion;
	}

	public boolean isFromRecentHistory()
	{
		return this.fromRecentHistory;
	}

	public void setCategoryId(String categoryId)
	{
		this.categoryId = categoryId;
	}

	public void setCategoryLabel(String categoryLabel)
	{
		this.categoryLabel = categoryLabel;
	}

	public void setFromRecentHistory(boolean fromRecentHistory)
	{
		this.fromRecentHistory = fromRecentHistory;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public void setGroupLabel(String groupLabel)
	{
		this.groupLabel = groupLabel;
	}

	public void setSuggestion(String suggestion)
	{
		this.suggestion = suggestion;
	}

	/**
	 * Sets every field except fromRecentHistory, which stays false.
	 */
	public AutoCompleteSuggestion(String groupId, String groupLabel, String categoryId, String categoryLabel, String suggestion)
	{
		this.groupId       = groupId;
		this.groupLabel    = groupLabel;
		this.categoryId    = categoryId;
		this.categoryLabel = categoryLabel;
		this.suggestion    = suggestion;
	}
}

/*
 * One category group read from JSON: icon, id, tracking name, title and its sub-categories under
 * the lstCategory key. It also acts as a row in the post-an-ad category adapter, and always
 * reports the Category row type.
 */
package com.belnono.data.objects;

import com.belnono.features.advertise.shared.adapters.PostAnAdCategoryAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Category implements Serializable, PostAnAdCategoryAdapter.Row
{
	@SerializedName("lstCategory")
	private List<SubCategory> subCategories = new ArrayList<>();

	@SerializedName("group_icon")
	private String groupIcon;

	@SerializedName("group_id")
	private long groupId;

	@SerializedName("tracking_name")
	private String trackingName;

	@SerializedName("title_group")
	private String groupTitle;

	public String getGroupIcon()
	{
		return this.groupIcon;
	}

	public long getGroupId()
	{
		return this.groupId;
	}

	public String getGroupTitle()
	{
		return this.groupTitle;
	}

	public List<SubCategory> getSubCategories()
	{
		return this.subCategories;
	}

	public String getTrackingName()
	{
		return this.trackingName;
	}

	@Override
	public PostAnAdCategoryAdapter.Row.Type getType()
	{
		// Fixed type lets the adapter tell group rows apart from its other row kinds.
		return PostAnAdCategoryAdapter.Row.Type.Category;
	}

	public void setGroupId(long groupId)
	{
		this.groupId = groupId;
	}

	public void setGroupTitle(String groupTitle)
	{
		this.groupTitle = groupTitle;
	}
}

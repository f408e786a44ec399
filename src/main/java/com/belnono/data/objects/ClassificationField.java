/*
 * Serializable carrier for one classification result: a message code and label, a property name
 * and value, the values auto-classified for that property, and a classification code, each mapped
 * from snake_case JSON keys and exposed through getters and setters.
 */
package com.belnono.data.objects;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ClassificationField implements Serializable
{
	@SerializedName("message_code")
	private String messageCode;

	@SerializedName("message_label")
	private String messageLabel;

	@SerializedName("property_name")
	private String propertyName;

	@SerializedName("property_value")
	private String propertyValue;

	/**
	 * No initializer, so it stays null when the JSON lacks the key.
	 */
	@SerializedName("property_auto_classified_values")
	private String[] propertyAutoClassifiedValues;

	@SerializedName("classification_code")
	private String classificationCode;

	public String getClassificationCode()
	{
		return classificationCode;
	}

	public String getMessageCode()
	{
		return messageCode;
	}

	public String getMessageLabel()
	{
		return messageLabel;
	}

	/**
	 * Returns the stored array itself, so a caller's changes to its elements alter this object.
	 */
	public String[] getPropertyAutoClassifiedValues()
	{
		return propertyAutoClassifiedValues;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public String getPropertyValue()
	{
		return propertyValue;
	}

	public void setClassificationCode(String classificationCode)
	{
		this.classificationCode = classificationCode;
	}

	public void setMessageCode(String messageCode)
	{
		this.messageCode = messageCode;
	}

	public void setMessageLabel(String messageLabel)
	{
		this.messageLabel = messageLabel;
	}

	/**
	 * Stores the caller's array without copying it.
	 */
	public void setPropertyAutoClassifiedValues(String[] propertyAutoClassifiedValues)
	{
		this.propertyAutoClassifiedValues = propertyAutoClassifiedValues;
	}

	public void setPropertyName(String propertyName)
	{
		this.propertyName = propertyName;
	}

	public void setPropertyValue(String propertyValue)
	{
		this.propertyValue = propertyValue;
	}
}

/*
 * Serializable holder for an alert dialog's texts, button colours and an arbitrary payload, filled
 * through chained setters that each return the same instance. Because it is Serializable it can
 * travel in a Bundle, as RenewUsingFreeCreditDialog does, and Java serialization fails if data
 * holds an object that is not serializable.
 */
package com.belnono.features.shared.ui.dialogs.other.alert_dialogs;

import android.text.Html;
import android.text.Spanned;

import java.io.Serializable;

public class AlertDialogContext implements Serializable {

	private Object data;
	private String message;
	private String negativeButtonText;
	/**
	 * Boxed so that null can mean no colour was set.
	 */
	private Integer negativeButtonTextColor;
	private String positiveButtonText;
	private Integer positiveButtonTextColor;
	private String title;

	public Object getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public String getNegativeButtonText() {
		return negativeButtonText;
	}

	public Integer getNegativeButtonTextColor() {
		return negativeButtonTextColor;
	}

	public String getPositiveButtonText() {
		return positiveButtonText;
	}

	public Integer getPositiveButtonTextColor() {
		return positiveButtonTextColor;
	}

	public String getTitle() {
		return title;
	}

	public AlertDialogContext setData(Object data) {
		this.data = data;
		return this;
	}

	/**
	 * Stores the spans as HTML markup, so the message stays a plain String that serializes and its
	 * styling survives only as markup text.
	 */
	public AlertDialogContext setHtmlMessage(Spanned spanned) {
		this.message = Html.toHtml(spanned);
		return this;
	}

	public AlertDialogContext setMessage(String message) {
		this.message = message;
		return this;
	}

	public AlertDialogContext setNegativeButtonText(String negativeButtonText) {
		this.negativeButtonText = negativeButtonText;
		return this;
	}

	/**
	 * The int is boxed into the Integer field, so after this call the getter returns a non-null
	 * colour.
	 */
	public AlertDialogContext setNegativeButtonTextColor(int color) {
		this.negativeButtonTextColor = color;
		return this;
	}

	public AlertDialogContext setPositiveButtonText(String positiveButtonText) {
		this.positiveButtonText = positiveButtonText;
		return this;
	}

	public AlertDialogContext setTitle(String title) {
		this.title = title;
		return this;
	}
}

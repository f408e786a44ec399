/*
 * Describes the listing a conversation refers to: its ids, title, subtitle, area, main image, a
 * price in formatted, raw, note and label forms, and flags for intangible and sold. An instance
 * can be built empty and filled through setters, or rebuilt from a Parcel when passed between
 * Android components. The Parcel constructor and writeToParcel must list all fifteen fields in the
 * same order with matching types. Reading is positional, so one mismatch would shift every later
 * value.
 */
package com.dralavik.belnono.core.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class ConversationListingSummary implements Parcelable {

    private String conversationBasedSubTitle;

    private String formattedPrice;

    /**
     * The area is kept as both a numeric id and a display label, set independently with no check
     * that they agree.
     */
    private long geographicAreaId;

    private String geographicAreaLabel;

    /**
     * id and publicId are separate values; neither is derived from the other.
     */
    private long id;

    private long mainImageId;

    private String mainImagePublicationUrl;

    private long publicId;

    private String publishedSinceLabel;

    private String title;

    /**
     * The raw price is a double kept beside the preformatted string; nothing here derives one from
     * the other, so a setter call changes only its own field.
     */
    private double unformattedPrice;

    private String priceNote;

    private String displayablePriceLabel;

    /**
     * intangible and sold have getters but no setters. On an instance made with the no-arg
     * constructor they stay false; only the Parcel constructor assigns them.
     */
    private boolean intangible;

    private boolean sold;

    /**
     * Public because the Parcel constructor is protected; strings start null, numbers 0 and flags
     * false.
     */
    public ConversationListingSummary() {
    }

    public String getConversationBasedSubTitle() {
        return conversationBasedSubTitle;
    }

    public void setConversationBasedSubTitle(String conversationBasedSubTitle) {
        this.conversationBasedSubTitle = conversationBasedSubTitle;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public long getGeographicAreaId() {
        return geographicAreaId;
    }

    public void setGeographicAreaId(long geographicAreaId) {
        this.geographicAreaId = geographicAreaId;
    }

    public String getGeographicAreaLabel() {
        return geographicAreaLabel;
    }

    public void setGeographicAreaLabel(String geographicAreaLabel) {
        this.geographicAreaLabel = geographicAreaLabel;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMainImageId() {
        return mainImageId;
    }

    public void setMainImageId(long mainImageId) {
        this.mainImageId = mainImageId;
    }

    public String getMainImagePublicationUrl() {
        return mainImagePublicationUrl;
    }

    public void setMainImagePublicationUrl(String mainImagePublicationUrl) {
        this.mainImagePublicationUrl = mainImagePublicationUrl;
    }

    public long getPublicId() {
        return publicId;
    }

    public void setPublicId(long publicId) {
        this.publicId = publicId;
    }

    public String getPublishedSinceLabel() {
        return publishedSinceLabel;
    }

    public void setPublishedSinceLabel(String publishedSinceLabel) {
        this.publishedSinceLabel = publishedSinceLabel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getUnformattedPrice() {
        return unformattedPrice;
    }

    public void setUnformattedPrice(double unformattedPrice) {
        this.unformattedPrice = unformattedPrice;
    }

    public String getPriceNote() {
        return priceNote;
    }

    public void setPriceNote(String priceNote) {
        this.priceNote = priceNote;
    }

    public String getDisplayablePriceLabel() {
        return displayablePriceLabel;
    }

    public void setDisplayablePriceLabel(String displayablePriceLabel) {
        this.displayablePriceLabel = displayablePriceLabel;
    }

    public boolean isIntangible() {
        return intangible;
    }

    public boolean isSold() {
        return sold;
    }

    /**
     * Used only by CREATOR. Each read must match the type and position of the corresponding write
     * below.
     */
    protected ConversationListingSummary(Parcel in) {
        // readString returns null where a null string was written, so absent text survives the
        // round trip.
        conversationBasedSubTitle = in.readString();
        formattedPrice = in.readString();
        geographicAreaId = in.readLong();
        geographicAreaLabel = in.readString();
        id = in.readLong();
        mainImageId = in.readLong();
        mainImagePublicationUrl = in.readString();
        publicId = in.readLong();
        publishedSinceLabel = in.readString();
        title = in.readString();
        // The double sits between two strings in both methods; moving it on one side alone would
        // shift every later read.
        unformattedPrice = in.readDouble();
        priceNote = in.readString();
        displayablePriceLabel = in.readString();
        // A written 1 or 0 comes back as true or false; any other non-zero byte also reads as
        // true.
        intangible = in.readByte() != 0;
        sold = in.readByte() != 0;
    }

    /**
     * flags are ignored; the same fifteen values are written whatever the context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationBasedSubTitle);
        dest.writeString(formattedPrice);
        dest.writeLong(geographicAreaId);
        dest.writeString(geographicAreaLabel);
        dest.writeLong(id);
        dest.writeLong(mainImageId);
        dest.writeString(mainImagePublicationUrl);
        dest.writeLong(publicId);
        dest.writeString(publishedSinceLabel);
        dest.writeString(title);
        dest.writeDouble(unformattedPrice);
        dest.writeString(priceNote);
        dest.writeString(displayablePriceLabel);
        // Booleans are written as one byte each, 1 or 0, matching the != 0 checks in the Parcel
        // constructor.
        dest.writeByte((byte) (intangible ? 1 : 0));
        dest.writeByte((byte) (sold ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are contained.
        return 0;
    }

    /**
     * Android locates this field by the name CREATOR, so it must stay public, static and so named.
     */
    public static final Creator<ConversationListingSummary> CREATOR = new Creator<ConversationListingSummary>() {
        @Override
        public ConversationListingSummary createFromParcel(Parcel in) {
            return new ConversationListingSummary(in);
        }

        @Override
        public ConversationListingSummary[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, for the framework to fill.
            return new ConversationListingSummary[size];
        }
    };
}

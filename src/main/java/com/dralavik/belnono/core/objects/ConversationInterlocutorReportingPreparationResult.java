/*
 * Carries the rules for a reporting form: whether an explanation and a cause code are required,
 * the explanation's maximum length, a default cause code and the selectable labelled causes.
 * Values are exposed only through getters and travel between Android components as a Parcelable. A
 * Parcel is read back by position, so writeToParcel and the Parcel constructor must handle the
 * five fields in the same order and with the same types. Each boolean travels as a single byte.
 */
package com.dralavik.belnono.core.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class ConversationInterlocutorReportingPreparationResult implements Parcelable {

    private boolean reporterExplanationMandatory;

    private int reporterExplanationMaxLength;

    private String reportingCauseCodeDefault;

    private boolean reportingCauseCodeMandatory;

    private ReportingCauseLabelledCode[] reportingCauseLabelledCodes;

    public boolean isReporterExplanationMandatory() {
        return reporterExplanationMandatory;
    }

    public int getReporterExplanationMaxLength() {
        return reporterExplanationMaxLength;
    }

    public String getReportingCauseCodeDefault() {
        return reportingCauseCodeDefault;
    }

    public boolean isReportingCauseCodeMandatory() {
        return reportingCauseCodeMandatory;
    }

    public ReportingCauseLabelledCode[] getReportingCauseLabelledCodes() {
        return reportingCauseLabelledCodes;
    }

    /**
     * Reads in exactly the order writeToParcel writes; any non-zero byte becomes true.
     */
    protected ConversationInterlocutorReportingPreparationResult(Parcel in) {
        reporterExplanationMandatory = in.readByte() != 0;
        reporterExplanationMaxLength = in.readInt();
        reportingCauseCodeDefault = in.readString();
        reportingCauseCodeMandatory = in.readByte() != 0;
        // The class loader of ReportingCauseLabelledCode is supplied so readArray can rebuild
        // those elements; it returns an untyped Object[].
        Object[] causes = in.readArray(ReportingCauseLabelledCode.class.getClassLoader());
        // When a null array was written, readArray returns null and the field stays null.
        if (causes != null) {
            // Arrays.copyOf with the array class turns the Object[] into a
            // ReportingCauseLabelledCode[] of the same length. It throws ArrayStoreException if
            // any element is of another type.
            reportingCauseLabelledCodes = Arrays.copyOf(causes, causes.length, ReportingCauseLabelledCode[].class);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (reporterExplanationMandatory ? 1 : 0));
        dest.writeInt(reporterExplanationMaxLength);
        dest.writeString(reportingCauseCodeDefault);
        dest.writeByte((byte) (reportingCauseCodeMandatory ? 1 : 0));
        // writeArray writes each element through Parcel.writeValue, so every element must be a
        // type Parcel can write; a null array is recorded as null.
        dest.writeArray(reportingCauseLabelledCodes);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled data contains no file descriptors.
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR when rebuilding instances, so it must
     * stay public, static and so named.
     */
    public static final Creator<ConversationInterlocutorReportingPreparationResult> CREATOR = new Creator<ConversationInterlocutorReportingPreparationResult>() {
        @Override
        public ConversationInterlocutorReportingPreparationResult createFromParcel(Parcel in) {
            return new ConversationInterlocutorReportingPreparationResult(in);
        }

        @Override
        public ConversationInterlocutorReportingPreparationResult[] newArray(int size) {
            return new ConversationInterlocutorReportingPreparationResult[size];
        }
    };
}

/*
 * Reports a blocked interlocutor's alias along with the conversations that the block affects, and
 * can be passed through an Android Parcel. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, alias then list, because a Parcel is read back strictly in the
 * order it was written. CREATOR is how the platform rebuilds instances.
 */
package com.dralavik.belnono.core.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralavik.belnono.core.objects.ConversationSummary;

import java.util.ArrayList;

public class InterlocutorBlockFacadeResponse implements Parcelable
{
    private String blockedInterlocutorAlias;
    private ArrayList<ConversationSummary> impactedConversations;

    public InterlocutorBlockFacadeResponse()
    {
    }

    public InterlocutorBlockFacadeResponse(String blockedInterlocutorAlias, ArrayList<ConversationSummary> impactedConversations)
    {
        this.blockedInterlocutorAlias = blockedInterlocutorAlias;
        this.impactedConversations = impactedConversations;
    }

    public String getBlockedInterlocutorAlias()
    {
        return blockedInterlocutorAlias;
    }

    public void setBlockedInterlocutorAlias(String blockedInterlocutorAlias)
    {
        this.blockedInterlocutorAlias = blockedInterlocutorAlias;
    }

    public ArrayList<ConversationSummary> getImpactedConversations()
    {
        return impactedConversations;
    }

    public void setImpactedConversations(ArrayList<ConversationSummary> impactedConversations)
    {
        this.impactedConversations = impactedConversations;
    }

    /**
     * Reads the alias first and the list second to mirror writeToParcel. The list is rebuilt with
     * ConversationSummary.CREATOR, so each item must have been written as a typed
     * ConversationSummary.
     */
    protected InterlocutorBlockFacadeResponse(Parcel in)
    {
        blockedInterlocutorAlias = in.readString();
        impactedConversations = in.createTypedArrayList(ConversationSummary.CREATOR);
    }

    public static final Creator<InterlocutorBlockFacadeResponse> CREATOR = new Creator<InterlocutorBlockFacadeResponse>()
    {
        @Override
        public InterlocutorBlockFacadeResponse createFromParcel(Parcel in)
        {
            return new InterlocutorBlockFacadeResponse(in);
        }

        @Override
        public InterlocutorBlockFacadeResponse[] newArray(int size)
        {
            return new InterlocutorBlockFacadeResponse[size];
        }
    };

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(blockedInterlocutorAlias);
        dest.writeTypedList(impactedConversations);
    }
}

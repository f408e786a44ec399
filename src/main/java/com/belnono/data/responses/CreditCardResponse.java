/*
 * Holds the credit card details of a response; Gson reads and writes the single field under the
 * JSON key "credit_card", and each setter simply replaces the held reference.
 */
package com.belnono.data.responses;

import com.google.gson.annotations.SerializedName;
import com.belnono.data.objects.CreditCardInfo;

import java.io.Serializable;

public class CreditCardResponse implements Serializable
{
    @SerializedName("credit_card")
    private CreditCardInfo creditCardInfo;

    public CreditCardResponse()
    {
    }

    public CreditCardResponse(CreditCardInfo credit_card)
    {
        this.creditCardInfo = credit_card;
    }

    public CreditCardInfo getCreditCardInfo()
    {
        return creditCardInfo;
    }

    public void setCreditCardInfo(CreditCardInfo credit_card)
    {
        this.creditCardInfo = credit_card;
    }
}

package com.dralavik.belnono.core.responses;

import com.google.a.a.c;
import com.dralavik.belnono.core.objects.CreditCardInfo;

import java.io.Serializable;

public class CreditCardResponse implements Serializable
{
    @c(a = "credit_card")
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

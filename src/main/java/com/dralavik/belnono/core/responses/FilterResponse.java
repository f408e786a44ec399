/*
 * Holds an array of filters with two counts, the number selected and a total. The counts are plain
 * ints, so they read 0 until set, and no check ties them to the array's length or to each other.
 */
package com.dralavik.belnono.core.responses;

import com.google.a.a.c;
import com.dralavik.belnono.core.objects.Filter;

import java.io.Serializable;

public class FilterResponse implements Serializable
{
    private Filter[] filters;
    @c(a = "nb_selected")
    private int nbSelected;
    private int total;

    public Filter[] getFilters()
    {
        return filters;
    }

    public void setFilters(Filter[] filters)
    {
        this.filters = filters;
    }

    public int getNbSelected()
    {
        return nbSelected;
    }

    public void setNbSelected(int nbSelected)
    {
        this.nbSelected = nbSelected;
    }

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }
}

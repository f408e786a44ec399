/*
 * Holds a page of ad search results with pagination info, a total count, a Dfp context object and
 * a saved search, and can turn the total into a localized label. Only getTotalCountLabel has
 * logic; the other methods store and return references.
 */
package com.dralavik.belnono.core.responses;

import android.content.Context;

import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.objects.DfpContextObject;
import com.dralavik.belnono.core.objects.PaginationInfoObject;
import com.dralavik.belnono.core.objects.ResultObject;
import com.dralavik.belnono.core.objects.SavedSearch;

public class GetAdsResponse
{
    private ResultObject[] results;
    private PaginationInfoObject paginationInfo;
    private int totalCount = 0;
    private DfpContextObject dfpContext;
    private SavedSearch savedSearch;

    public ResultObject[] getResults()
    {
        return results;
    }

    public void setResults(ResultObject[] results)
    {
        this.results = results;
    }

    public PaginationInfoObject getPaginationInfo()
    {
        return paginationInfo;
    }

    public void setPaginationInfo(PaginationInfoObject paginationInfo)
    {
        this.paginationInfo = paginationInfo;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    /**
     * Returns "" when context is null. Otherwise totalCount both picks the plural form of
     * title_number_of_results and fills its format argument, so a count of 3 selects the locale's
     * form for 3 and prints 3.
     */
    public String getTotalCountLabel(Context context)
    {
        if (context == null)
        {
            return "";
        }
        return context.getResources().getQuantityString(R.plurals.title_number_of_results, totalCount, totalCount);
    }

    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }

    public DfpContextObject getDfpContext()
    {
        return dfpContext;
    }

    public void setDfpContext(DfpContextObject dfpContext)
    {
        this.dfpContext = dfpContext;
    }

    public SavedSearch getSavedSearch()
    {
        return savedSearch;
    }

    public void setSavedSearch(SavedSearch savedSearch)
    {
        this.savedSearch = savedSearch;
    }
}

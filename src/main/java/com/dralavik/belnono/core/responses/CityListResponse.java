/*
 * Holds an array of city infos, null until set, and returns it by reference through the getter.
 */
package com.dralavik.belnono.core.responses;

import com.dralavik.belnono.core.objects.CityInfo;

public class CityListResponse
{
    private CityInfo[] cities;

    public CityInfo[] getCities()
    {
        return cities;
    }

    public void setCities(CityInfo[] cities)
    {
        this.cities = cities;
    }
}

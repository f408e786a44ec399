/*
 * Holds an array of city entries; the getter returns the stored array itself, which is null until
 * set.
 */
package com.belnono.data.responses;

import com.belnono.data.objects.CityInfo;

public class CityListResponse {
    private CityInfo[] cities;

    public CityInfo[] getCities() {
        return this.cities;
    }

    public void setCities(CityInfo[] cities) {
        this.cities = cities;
    }
}

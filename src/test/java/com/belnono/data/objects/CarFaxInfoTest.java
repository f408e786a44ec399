/*
 * Checks CarFaxInfo read by Gson from server JSON. A report is valid with history VIEW and its
 * report_url, or with history REQUEST and no url. BUY without a url is invalid, and its missing
 * url reads as an empty string, not null.
 */
package com.belnono.data.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class CarFaxInfoTest {

    @Test
    public void aReportReadFromTheServerIsValidWithItsUrlOrAsARequest() {
        assertTrue(new Gson().fromJson("{\"history\":\"VIEW\",\"report_url\":\"https://reports.example/1\"}", CarFaxInfo.class).isValid());
        assertTrue(new Gson().fromJson("{\"history\":\"REQUEST\"}", CarFaxInfo.class).isValid());

        CarFaxInfo withoutUrl = new Gson().fromJson("{\"history\":\"BUY\"}", CarFaxInfo.class);
        assertEquals("", withoutUrl.getReportUrl());
        assertFalse(withoutUrl.isValid());
    }
}

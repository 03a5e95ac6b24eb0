/*
 * Stand-in for the mailing-list vendor's SOAP client (whatcounts.api.client.soap): a template's
 * data as the API returns it (only the name is read). The licence check always refuses, so the
 * API never returns one here.
 */
package whatcounts.api.client.soap;

public class WhatCountsAPITemplate {

    private String name;

    public String getName() {
        return name;
    }
}

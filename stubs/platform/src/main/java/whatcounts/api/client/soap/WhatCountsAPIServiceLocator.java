/*
 * Stand-in for the mailing-list vendor's SOAP client (whatcounts.api.client.soap): the service
 * locator that hands out the API port for an endpoint. Nothing is sent over the network; the
 * port's licence check (beginSession) always refuses.
 */
package whatcounts.api.client.soap;

import java.net.URL;

import javax.xml.rpc.ServiceException;

public class WhatCountsAPIServiceLocator {

    public WhatCountsAPIServiceLocator() {
    }

    public WhatCountsAPI getWhatCountsAPI(URL endpoint) throws ServiceException {
        if (endpoint == null) {
            throw new ServiceException("No endpoint given");
        }
        return new WhatCountsAPI();
    }
}

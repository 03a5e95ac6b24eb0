/*
 * Stand-in for the mailing-list vendor's SOAP client (whatcounts.api.client.soap): the API port,
 * with only the members the project calls. The licence check (beginSession) always refuses, so
 * no session ever opens; without a session the other members do nothing and return a failure code.
 */
package whatcounts.api.client.soap;

import java.util.Calendar;

public class WhatCountsAPI {

    /** Failure code the members return when there is no open session. */
    private static final int NO_SESSION = -1;

    WhatCountsAPI() {
    }

    /** The vendor's licence check: always refused here, whatever licence is given. */
    public String beginSession(String licence) throws Exception {
        return null;
    }

    public void endSession(String cookie) throws Exception {
        // no session can be open: nothing to do
    }

    public void userSubscribe(String cookie, String email, int listId, int format) throws Exception {
        // no session can be open: nothing to do
    }

    public void userUnSubscribe(String cookie, String email, int listId, boolean forceSub,
            boolean globalUnsub) throws Exception {
        // no session can be open: nothing to do
    }

    public int userSetDataDate(String cookie, String email, String field, Calendar value) throws Exception {
        return NO_SESSION;
    }

    public int userSetDataString(String cookie, String email, String field, String value) throws Exception {
        return NO_SESSION;
    }

    public int listRun(String cookie, String senderEmail, String notifyEmail, int listId, int templateId,
            int segmentationId, int format, boolean isTest) throws Exception {
        return NO_SESSION;
    }

    public WhatCountsAPITemplate templateGetDataAll(String cookie, int templateId) throws Exception {
        return null;
    }

    public int templateEdit(String cookie, String name, int contentType, String content) throws Exception {
        return NO_SESSION;
    }
}

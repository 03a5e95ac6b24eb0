/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site.helpers;

public class HelperFactory {

    private static final RetrievalHelper retrievalHelper = new RetrievalHelper();
    private static final MemberHelper memberHelper = new MemberHelper();
    private static final ContentHelper contentHelper = new ContentHelper();
    private static final LazyLoadingHelper lazyLoadingHelper = new LazyLoadingHelper();

    public static RetrievalHelper getRetrievalHelper() {
        return retrievalHelper;
    }

    public static MemberHelper getMemberHelper() {
        return memberHelper;
    }

    public static ContentHelper getContentHelper() {
        return contentHelper;
    }

    public static LazyLoadingHelper getLazyLoadingHelper() {
        return lazyLoadingHelper;
    }
}

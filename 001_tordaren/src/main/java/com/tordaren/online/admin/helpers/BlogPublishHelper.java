package com.tordaren.online.admin.helpers;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Delegates publishing to com.tordaren.online.helpers.BlogPublishHelper.
 * 
 * @deprecated 
 */
@Deprecated
public class BlogPublishHelper 
{
  
    private static Log log = LogFactory.getLog(BlogPublishHelper.class);
    
    /**
     * Publishes the content, also publishing to English.
     * @param contentId
     * @param user
     * @throws Exception
     * @deprecated
     */
    @Deprecated
    public static void publish(String contentId, String user) throws Exception
    {
		// Passes true, so this overload always asks for the English publish as well.
		publish(contentId, user, true);
    }

	/**
	 * 
	 * @param contentId
	 * @param user
	 * @param autoPubToEnglish
	 * @throws Exception
	 * @deprecated 
	 */
	@Deprecated
	public static void publish(String contentId, String user, boolean autoPubToEnglish) throws Exception
    {
		// Fully qualified because this class has the same simple name as the target helper.
		com.tordaren.online.helpers.BlogPublishHelper.publish(contentId, user, autoPubToEnglish);
    }
    
    /**
     * 
     * @param spotId
     * @param isUsingUs
     * @deprecated 
     */
    @Deprecated
    public static void publishSpot(String spotId, String isUsingUs)
    {
        com.tordaren.online.helpers.BlogPublishHelper.publishSpot(spotId, isUsingUs);
    }
    
    /**
     * 
     * @param spotOrder
     * @deprecated 
     */
    @Deprecated
    public static void publishSpotOrder(List<Integer> spotOrder)
    {
		com.tordaren.online.helpers.BlogPublishHelper.publishSpotOrder(spotOrder);
    }
    
    /**
     * Update spot status.
     * @param spotId
     * @param statusCode
     */
    @Deprecated
    public static void updateSpotStatus(String spotId, String statusCode)
    {
        com.tordaren.online.helpers.BlogPublishHelper.updateSpotStatus(spotId, statusCode);
    }
    
    /**
     * Update story status.
     * @param contentId
     * @param action
     * @param user
     */
    @Deprecated
    public static void updateStatus(String contentId, String action, String user)
    {
        com.tordaren.online.helpers.BlogPublishHelper.updateStatus(contentId, action, user);
    }

}

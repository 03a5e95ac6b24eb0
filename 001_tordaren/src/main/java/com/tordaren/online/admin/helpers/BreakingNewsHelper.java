package com.tordaren.online.admin.helpers;

/**
 * Delegates to com.tordaren.online.helpers.BreakingNewsHelper.
 */
public class BreakingNewsHelper 
{
	/**
	 * 
	 * @param subject
	 * @param body
	 * @param link1
	 * @param link2
	 * @return 
	 * @deprecated 
	 */
	@Deprecated
	public static int sendBreakingNews(String subject, String body, String link1, String link2)
	{
		// Fully qualified because this class shares its simple name with the target. The int
		// result comes straight from that helper.
		return com.tordaren.online.helpers.BreakingNewsHelper.sendBreakingNews(subject, body, link1, link2);
	}
	
	/**
	 * 
	 * @param subject
	 * @return 
	 * @deprecated 
	 */
	@Deprecated
	public static String composeSubject(String subject)
	{
		return com.tordaren.online.helpers.BreakingNewsHelper.composeSubject(subject);
	}
	
	/**
	 * 
	 * @param body
	 * @param link1
	 * @param link2
	 * @param itemId
	 * @return 
	 * @deprecated 
	 */
	@Deprecated
	public static String composeBody(String body, String link1, String link2, String itemId)
	{
		return com.tordaren.online.helpers.BreakingNewsHelper.composeBody(body, link1, link2, itemId);
	}
	
}

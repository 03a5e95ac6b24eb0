package com.tordaren.online.admin.helpers;

import com.tordaren.online.helpers.AdKeywordHelper;

/**
 * Class migrated to site jar for sharing.
 * @deprecated 
 */
@Deprecated
public class AdAdminHelper
{

  /**
   * Save ad keyword information from admin.
   */
  @Deprecated
  public static void saveKeyword(long id, String value)
  {
    // Delegates unchanged. The remote AdAdminSession exposes the same signature.
    AdKeywordHelper.saveKeyword(id, value);
  }
}

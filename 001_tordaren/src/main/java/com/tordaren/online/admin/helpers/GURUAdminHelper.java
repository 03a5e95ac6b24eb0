/*
 * Publishes one custom field's properties by delegating directly to
 * CustomFieldHelper.publishField.
 */
package com.tordaren.online.admin.helpers;

import com.tordaren.online.helpers.CustomFieldHelper;

public class GURUAdminHelper
{
  public static void publishProperties(Integer id) throws Exception
  {
    CustomFieldHelper.publishField(id);
  }	
}

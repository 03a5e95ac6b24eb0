/*
 * Remote EJB contract for reading blog data: stories, spots, images and lookup records, plus raw
 * HQL and SQL queries. SessionFinder.getBlogDataSession resolves it under
 * BlogDataSessionEJB/remote, so every call is a remote invocation.
 */
package com.tordaren.online.ejb.remote;

import com.tordaren.online.data.beans.ImageBean;
import com.tordaren.online.data.beans.SpotBean;
import com.tordaren.online.data.beans.StoryBean;
import com.tordaren.online.data.beans.dto.CategoryLU;
import com.tordaren.online.data.beans.dto.ContentTypeLU;
import com.tordaren.online.data.beans.dto.EditionLU;
import com.tordaren.online.data.beans.dto.FranchiseLU;
import com.tordaren.online.data.beans.dto.RssFeedLU;
import com.tordaren.online.data.beans.dto.SpotTypeLU;

import java.util.List;
import java.util.Map;

import javax.ejb.Remote;

@Remote
public interface RemoteBlogDataSession {
  /**
   * start and maxResults select a page of rows. The raw List is untyped, so callers cast each
   * element to whatever the query selects.
   */
  public List executeHQLQuery(String hqlQuery, Map<String, Object> parameters, int start, int maxResults, int time);
  public ImageBean getImageById(Integer imageId);
  public StoryBean getBlogEntryById(Integer entryId);
  /**
   * Lookup by UUID or by web id also needs an edition name, while getBlogEntryById takes the id
   * alone.
   */
  public StoryBean getBlogEntryByUUID(String uuid, String edition);
  public SpotBean getSpotEntryById(Integer entryId);
  public EditionLU getEdition(String edition);
  public EditionLU getEditionById(Integer id);
  public SpotTypeLU getSpotType(String spotType);
  public ContentTypeLU getContentTypeById(int id);
  public FranchiseLU getFranchiseById(int id);
  public CategoryLU getCategoryById(int id);
  public RssFeedLU getRssFeedById(int iRssFeedId);
  public StoryBean getBlogEntryByWebId(Integer postId, String edition);
  public CategoryLU getCategoryByKey(String key, String edition) ;
  public ContentTypeLU getContentTypeByName(String contentTypeName);
  /**
   * Unlike executeHQLQuery, parameter values here are strings only.
   */
  public List executeSQLQuery(String sqlQuery, Map<String, String> parameters, int start, int maxResults, int time);
}

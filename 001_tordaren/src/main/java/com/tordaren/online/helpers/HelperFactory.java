package com.tordaren.online.helpers;

/**
 * 
 * <p> {@link HelperFactory} is a static class used for
 * requesting any other helper to be used in the project.
 * All of the getters will either create a new instance of the 
 * requested helper if it has not been instantiated or return 
 * the instance that has been created. 
 */
public class HelperFactory 
{
	private static AdKeywordHelper akh;
	private static BlogCacheHelper bch;
	private static BlogDataHelper bdh;
	private static BlogPublishHelper bph;
	private static BlogQueryHelper bqh;
	private static BreakingNewsHelper bnh;
	private static CategoryHelper ch;
	private static ContentTypeHelper cth;
	private static CustomFieldHelper cfh;
	private static EditionHelper eh;
	private static FranchiseHelper fh;
	private static PollHelper ph;
	private static SEOHelper seoh;
	private static SolrHelper solrh;
	private static SpotHelper spoth;
	private static TranslationHelper transh;
	
	/**
	 * getAdKeywordHelper forms a new {@link AdKeywordHelper}
	 * if one has not been already
	 * @return instance of {@link AdKeywordHelper}
	 */
	public static AdKeywordHelper getAdKeywordHelper()
	{
		if(akh == null)
			akh = new AdKeywordHelper();
		return akh;
	}
	
	/**
	 * getBlogCacheHelper forms a new {@link BlogCacheHelper}
	 * if one has not been already
	 * @return instance of {@link BlogCacheHelper}
	 */
	public static BlogCacheHelper getBlogCacheHelper()
	{
		if(bch == null)
			bch = new BlogCacheHelper();
		return bch;
	}
	
	/**
	 * getBlogDataHelper forms a new {@link BlogDataHelper}
	 * if one has not been already
	 * @return instance of {@link BlogDataHelper}
	 */
	public static BlogDataHelper getBlogDataHelper()
	{
		if(bdh == null)
			bdh = new BlogDataHelper();
		return bdh;
	}
	
	/**
	 * getBlogPublishHelper forms a new {@link BlogPublishHelper}
	 * if one has not been already
	 * @return instance of {@link BlogPublishHelper}
	 */
	public static BlogPublishHelper getBlogPublishHelper()
	{
		if(bph == null)
			bph = new BlogPublishHelper();
		return bph;
	}
	
	/**
	 * getBlogQueryHelper forms a new {@link BlogQueryHelper}
	 * if one has not been already
	 * @return instance of {@link BlogQueryHelper}
	 */
	public static BlogQueryHelper getBlogQueryHelper()
	{
		if(bqh == null)
			bqh = new BlogQueryHelper();
		return bqh;
	}
	
	/**
	 * getBreakingNewsHelper forms a new {@link BreakingNewsHelper}
	 * if one has not been already
	 * @return instance of {@link BreakingNewsHelper}
	 */
	public static BreakingNewsHelper getBreakingNewsHelper()
	{
		if(bnh == null)
			bnh = new BreakingNewsHelper();
		return bnh;
	}
	
	/**
	 * getCategoryHelper forms a new {@link CategoryHelper}
	 * if one has not been already
	 * @return instance of {@link CategoryHelper}
	 */
	public static CategoryHelper getCategoryHelper()
	{
		if(ch == null)
			ch = new CategoryHelper();
		return ch;
	}
	
	/**
	 * getContentTypeHelper forms a new {@link ContentTypeHelper}
	 * if one has not been already
	 * @return instance of {@link ContentTypeHelper}
	 */
	public static ContentTypeHelper getContentTypeHelper()
	{
		if(cth == null)
			cth = new ContentTypeHelper();
		return cth;
	}
	
	/**
	 * getCustomFieldHelper forms a new {@link CustomFieldHelper}
	 * if one has not been already
	 * @return instance of {@link CustomFieldHelper}
	 */
	public static CustomFieldHelper getCustomFieldHelper()
	{
		if(cfh == null)
			cfh = new CustomFieldHelper();
		return cfh;
	}
	
	/**
	 * getEditionHelper forms a new {@link EditionHelper}
	 * if one has not been already
	 * @return instance of {@link EditionHelper}
	 */
	public static EditionHelper getEditionHelper()
	{
		if(eh == null)
			eh = new EditionHelper();
		return eh;
	}
	
	/**
	 * getFranchiseHelper forms a new {@link FranchiseHelper}
	 * if one has not been already
	 * @return instance of {@link FranchiseHelper}
	 */
	public static FranchiseHelper getFranchiseHelper()
	{
		if(fh == null)
			fh = new FranchiseHelper();
		return fh;
	}
	
	/**
	 * getPollHelper forms a new {@link PollHelper}
	 * if one has not been already
	 * @return instance of {@link PollHelper}
	 */
	public static PollHelper getPollHelper()
	{
		if(ph == null)
			ph = new PollHelper();
		return ph;
	}
	
	/**
	 * getSEOHelper forms a new {@link SEOHelper}
	 * if one has not been already
	 * @return instance of {@link SEOHelper}
	 */
	public static SEOHelper getSEOHelper()
	{
		if(seoh == null)
			seoh = new SEOHelper();
		return seoh;
	}
	
	/**
	 * getSolrHelper forms a new {@link SolrHelper}
	 * if one has not been already
	 * @return instance of {@link SolrHelper}
	 */
	public static SolrHelper getSolrHelper()
	{
		if(solrh == null)
			solrh = new SolrHelper();
		return solrh;
	}
	
	/**
	 * getSpotHelper forms a new {@link SpotHelper}
	 * if one has not been already
	 * @return instance of {@link SpotHelper}
	 */
	public static SpotHelper getSpotHelper()
	{
		if(spoth == null)
			spoth = new SpotHelper();
		return spoth;
	}
	
	/**
	 * getTranslationHelper forms a new {@link TranslationHelper}
	 * if one has not been already
	 * @return instance of {@link TranslationHelper}
	 */
	public static TranslationHelper getTranslationHelper()
	{
		if(transh == null)
			transh = new TranslationHelper();
		return transh;
	}
	
}

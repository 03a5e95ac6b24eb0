-- MariaDB schema of the program: one database per unit role.
-- Load with: mysql -u root < schema.sql   (it creates the databases that are missing; run.sh drops them first)

CREATE DATABASE IF NOT EXISTS tordaren_author CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS tordaren_staging CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS tordaren_cms CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS tordaren_eol CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'tordaren'@'localhost' IDENTIFIED BY 'tordaren';
CREATE USER IF NOT EXISTS 'tordaren'@'127.0.0.1' IDENTIFIED BY 'tordaren';
GRANT ALL PRIVILEGES ON tordaren_author.* TO 'tordaren'@'localhost', 'tordaren'@'127.0.0.1';
GRANT ALL PRIVILEGES ON tordaren_staging.* TO 'tordaren'@'localhost', 'tordaren'@'127.0.0.1';
GRANT ALL PRIVILEGES ON tordaren_cms.* TO 'tordaren'@'localhost', 'tordaren'@'127.0.0.1';
GRANT ALL PRIVILEGES ON tordaren_eol.* TO 'tordaren'@'localhost', 'tordaren'@'127.0.0.1';

-- ==== authoring: contentDS, authorDS ====
USE tordaren_author;
-- @data-model authoring
CREATE TABLE IF NOT EXISTS edition (
  editionid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  edition VARCHAR(10),
  descr VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS content_type (
  contenttypeid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  descr VARCHAR(255),
  status VARCHAR(50)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS spot_type (
  spottypeid INT NOT NULL PRIMARY KEY,
  descr VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS franchise (
  franchiseid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  keyname VARCHAR(255),
  title VARCHAR(255),
  status VARCHAR(50),
  edition VARCHAR(10),
  disenfranchised BIT(1) NOT NULL DEFAULT 0,
  KEY franchise_keyname (keyname)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS franchise_edition (
  franchiseid INT NOT NULL,
  editionid INT NOT NULL,
  PRIMARY KEY (franchiseid, editionid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS category (
  categoryid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  keyname VARCHAR(255),
  title VARCHAR(255),
  status VARCHAR(50),
  KEY category_keyname (keyname)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS category_edition (
  categoryid INT NOT NULL,
  editionid INT NOT NULL,
  PRIMARY KEY (categoryid, editionid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS category_franchise (
  categoryfranchiseid INT NOT NULL PRIMARY KEY,
  categoryid INT,
  franchiseid INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS rss_feed (
  rssfeedid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  keyname VARCHAR(255),
  title VARCHAR(255),
  status VARCHAR(50),
  lastmodby VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS rssfeed_edition (
  rssfeedid INT NOT NULL,
  editionid INT NOT NULL,
  PRIMARY KEY (rssfeedid, editionid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS post (
  postid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  webId INT,
  uuid VARCHAR(255),
  imageid VARCHAR(255),
  displayoptions VARCHAR(2000),
  lastmodby VARCHAR(255),
  status VARCHAR(50),
  title VARCHAR(1000),
  author VARCHAR(255),
  translator VARCHAR(255),
  subhead VARCHAR(4000),
  keyword VARCHAR(2000),
  excludeautolink VARCHAR(2000),
  publishdate DATETIME,
  lastmoddate DATETIME,
  editionid SMALLINT,
  contenttypeid SMALLINT,
  excludenewsletter BIT(1) NOT NULL DEFAULT 0,
  excludeFromRSS BIT(1) NOT NULL DEFAULT 0,
  includeInFrontDoor BIT(1) NOT NULL DEFAULT 0,
  KEY post_uuid (uuid),
  KEY post_webid (webId),
  KEY post_edition_status_date (editionid, status, publishdate)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS post_text_block (
  textblockid BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  postid INT NOT NULL,
  postText MEDIUMTEXT,
  textOrder INT NOT NULL DEFAULT 0,
  displayOptions VARCHAR(2000),
  contentType VARCHAR(255),
  preJump BIT(1) NOT NULL DEFAULT 0,
  pollId INT,
  imageId VARCHAR(255),
  audioURLs VARCHAR(2000),
  externalVideoResources VARCHAR(2000),
  videoIds VARCHAR(1000),
  galleryPreview VARCHAR(255),
  imagelink VARCHAR(1000),
  KEY post_text_block_postid (postid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS post_related_item (
  relateditemid BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  postid INT,
  relatedpostid INT,
  sequencenumber INT NOT NULL DEFAULT 0,
  KEY post_related_item_postid (postid),
  KEY post_related_item_relatedpostid (relatedpostid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS post_franchise (
  postid INT NOT NULL,
  franchiseid INT NOT NULL,
  PRIMARY KEY (postid, franchiseid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS post_category (
  postid INT NOT NULL,
  categoryid INT NOT NULL,
  PRIMARY KEY (postid, categoryid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS post_feed (
  postid INT NOT NULL,
  rssfeedid INT NOT NULL,
  PRIMARY KEY (postid, rssfeedid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS post_movie (
  postid INT NOT NULL,
  movieid INT,
  KEY post_movie_postid (postid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS post_celebrity (
  postid INT NOT NULL,
  contentuuid VARCHAR(255) NOT NULL,
  PRIMARY KEY (postid, contentuuid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS editors_queue (
  storyidus INT NOT NULL,
  editionid INT NOT NULL,
  PRIMARY KEY (storyidus, editionid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS translation_queue (
  storyidus INT NOT NULL,
  editionid INT NOT NULL,
  PRIMARY KEY (storyidus, editionid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS translation_map (
  childid INT NOT NULL PRIMARY KEY,
  parentid INT,
  KEY translation_map_parentid (parentid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS spot (
  spotid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  title VARCHAR(1000),
  author VARCHAR(255),
  publishDate DATETIME,
  lastModDate DATETIME,
  heading VARCHAR(1000),
  subhead VARCHAR(2000),
  editionid INT,
  status VARCHAR(50),
  displayOptions VARCHAR(2000),
  imageid VARCHAR(255),
  relatedContent VARCHAR(2000),
  lastModBy VARCHAR(255),
  spottypeid INT,
  spotOrder INT,
  isUsingUS BIT(1) NOT NULL DEFAULT 0,
  isStaticLink BIT(1) NOT NULL DEFAULT 0,
  externalLink VARCHAR(1000)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS image (
  imageid INT NOT NULL PRIMARY KEY,
  title VARCHAR(1000),
  author VARCHAR(255),
  filename VARCHAR(255),
  path VARCHAR(1000),
  description VARCHAR(4000),
  link VARCHAR(1000),
  status VARCHAR(50),
  publishdate DATETIME,
  lastmoddate DATETIME,
  createdate DATETIME,
  expiredate DATETIME,
  width INT NOT NULL DEFAULT 0,
  height INT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS field (
  fieldID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  label VARCHAR(255),
  fieldTypeID INT,
  fieldFormatID INT,
  minimumTextLength INT,
  maximumTextLength INT,
  minimumValueInt INT,
  maximumValueInt INT,
  createDate DATETIME,
  lastModDate DATETIME,
  createBy VARCHAR(255),
  lastModBy VARCHAR(255),
  status VARCHAR(10),
  defaultValue VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS field_options (
  fieldOptionsID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fieldID INT,
  fieldOptionsTypeID INT,
  options VARCHAR(255),
  createDate DATETIME,
  lastModDate DATETIME,
  createBy VARCHAR(255),
  lastModBy VARCHAR(255),
  status VARCHAR(10),
  KEY field_options_fieldid (fieldID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS field_value (
  fieldValueID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  fieldID INT,
  siteID INT,
  contentID INT,
  integerValue INT,
  fieldoptionsid INT,
  textValue VARCHAR(4000),
  LongTextValue MEDIUMTEXT,
  dateValue DATETIME,
  booleanValue VARCHAR(10),
  createDate DATETIME,
  lastModDate DATETIME,
  createBy VARCHAR(255),
  lastModBy VARCHAR(255),
  KEY field_value_contentid (contentID),
  KEY field_value_fieldid (fieldID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS franchise_value (
  franchiseValueID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  franchiseID INT,
  fieldID INT,
  fieldoptionsid INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS adtype (
  adTypeID BIGINT NOT NULL PRIMARY KEY,
  displayName VARCHAR(255),
  dimension VARCHAR(255),
  category VARCHAR(50),
  displayOrder INT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS adkeyword (
  adKeywordID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  adTypeID BIGINT NOT NULL DEFAULT 0,
  franchiseID BIGINT NOT NULL DEFAULT 0,
  adKeywordValue VARCHAR(1000),
  editionID BIGINT NOT NULL DEFAULT 0,
  siteSectionID BIGINT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS sitesection (
  siteSectionID INT NOT NULL PRIMARY KEY,
  siteSectionKey VARCHAR(255),
  displayName VARCHAR(255),
  editionID INT,
  active BIT(1) NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS seo_meta_info (
  seometainfoid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  section VARCHAR(255),
  subsection VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS properties (
  propertyid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  propvalue VARCHAR(4000),
  status VARCHAR(50),
  ispublishable BIT(1) NOT NULL DEFAULT 0,
  KEY properties_name (name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
INSERT IGNORE INTO edition (editionid, edition, descr) VALUES
  (1, 'us', 'United States'), (2, 'uk', 'United Kingdom'), (3, 'ca', 'Canada'), (4, 'au', 'Australia'),
  (5, 'de', 'Germany'), (6, 'fr', 'France'), (7, 'it', 'Italy');
INSERT IGNORE INTO content_type (contenttypeid, descr, status) VALUES (1, 'blogItem', 'published'), (2, 'snipe', 'published');
INSERT IGNORE INTO spot_type (spottypeid, descr) VALUES (1, 'spot'), (2, 'feature'), (3, 'promo');
INSERT IGNORE INTO field (fieldID, label, fieldTypeID, status, createDate, createBy) VALUES
  (1, 'editorialrating', 2, 'A', NOW(), 'schema'), (2, 'movietitle', 1, 'A', NOW(), 'schema'),
  (3, 'extraimage', 1, 'A', NOW(), 'schema'), (4, 'externalmedia', 1, 'A', NOW(), 'schema'),
  (5, 'mediaformat', 2, 'A', NOW(), 'schema'), (6, 'mediastill', 1, 'A', NOW(), 'schema'),
  (7, 'section', 2, 'A', NOW(), 'schema'), (8, 'adkeywords', 1, 'A', NOW(), 'schema'),
  (9, 'vizrtTitle', 1, 'A', NOW(), 'schema'), (10, 'mediatype', 2, 'A', NOW(), 'schema');
INSERT IGNORE INTO field_options (fieldOptionsID, fieldID, options, status, createDate, createBy) VALUES
  (1, 1, 'A', 'A', NOW(), 'schema'), (2, 1, 'B', 'A', NOW(), 'schema'), (3, 1, 'C', 'A', NOW(), 'schema'),
  (4, 1, 'D', 'A', NOW(), 'schema'), (5, 1, 'F', 'A', NOW(), 'schema'),
  (6, 5, 'flash', 'A', NOW(), 'schema'), (7, 5, 'mp4', 'A', NOW(), 'schema'),
  (8, 7, 'news', 'A', NOW(), 'schema'), (9, 7, 'movies', 'A', NOW(), 'schema'),
  (10, 10, 'video', 'A', NOW(), 'schema'), (11, 10, 'movie', 'A', NOW(), 'schema');
INSERT IGNORE INTO rss_feed (rssfeedid, keyname, title, status) VALUES (1, 'topstories', 'Top Stories', 'published'), (2, 'news', 'News', 'published');
INSERT IGNORE INTO rssfeed_edition (rssfeedid, editionid) VALUES (1, 1), (1, 2), (1, 3), (1, 4), (1, 5), (1, 6), (1, 7), (2, 1), (2, 2), (2, 3), (2, 4), (2, 5), (2, 6), (2, 7);
INSERT IGNORE INTO adtype (adTypeID, displayName, dimension, category, displayOrder) VALUES
  (1, 'Leaderboard', '728x90', 'franchise', 1), (2, 'Rectangle', '300x250', 'franchise', 2), (3, 'Skyscraper', '160x600', 'franchise', 3),
  (4, 'Leaderboard', '728x90', 'site', 1), (5, 'Rectangle', '300x250', 'site', 2), (6, 'Skyscraper', '160x600', 'site', 3);
INSERT IGNORE INTO sitesection (siteSectionID, siteSectionKey, displayName, editionID, active) VALUES
  (1, 'news', 'News', 1, 1), (2, 'movies', 'Movies', 1, 1), (3, 'news', 'News', 2, 1);
-- translated editions the admin tools read besides edition.properties (BlogAdminDataDelegate.saveBlogEntry)
INSERT IGNORE INTO properties (propertyid, name, propvalue, status, ispublishable) VALUES
  (1, 'tools.config.editions.translated', 'de,fr,it', 'published', 0);

-- @comments authoring
-- Comments saved by CommentSessionEJB (contentDS): guest comments have username, member comments member_id.
CREATE TABLE IF NOT EXISTS blog_comment (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  edition VARCHAR(16),
  remote_addr VARCHAR(64),
  username VARCHAR(255),
  member_id VARCHAR(32),
  url VARCHAR(1024),
  title VARCHAR(255),
  comment_text TEXT,
  content_dbid VARCHAR(64),
  page_url VARCHAR(1024),
  blog VARCHAR(255),
  user_agent VARCHAR(1024),
  referer VARCHAR(2048),
  create_date DATETIME NOT NULL,
  KEY idx_blog_comment_content (content_dbid)
) ENGINE=InnoDB;

-- ==== staging: publishDS ====
USE tordaren_staging;
-- @data-model staging
-- The same tables as authoring; the lookup rows no code copies into staging are seeded from there.
CREATE TABLE IF NOT EXISTS edition LIKE tordaren_author.edition;
CREATE TABLE IF NOT EXISTS content_type LIKE tordaren_author.content_type;
CREATE TABLE IF NOT EXISTS spot_type LIKE tordaren_author.spot_type;
CREATE TABLE IF NOT EXISTS franchise LIKE tordaren_author.franchise;
CREATE TABLE IF NOT EXISTS franchise_edition LIKE tordaren_author.franchise_edition;
CREATE TABLE IF NOT EXISTS category LIKE tordaren_author.category;
CREATE TABLE IF NOT EXISTS category_edition LIKE tordaren_author.category_edition;
CREATE TABLE IF NOT EXISTS category_franchise LIKE tordaren_author.category_franchise;
CREATE TABLE IF NOT EXISTS rss_feed LIKE tordaren_author.rss_feed;
CREATE TABLE IF NOT EXISTS rssfeed_edition LIKE tordaren_author.rssfeed_edition;
CREATE TABLE IF NOT EXISTS post LIKE tordaren_author.post;
CREATE TABLE IF NOT EXISTS post_text_block LIKE tordaren_author.post_text_block;
CREATE TABLE IF NOT EXISTS post_related_item LIKE tordaren_author.post_related_item;
CREATE TABLE IF NOT EXISTS post_franchise LIKE tordaren_author.post_franchise;
CREATE TABLE IF NOT EXISTS post_category LIKE tordaren_author.post_category;
CREATE TABLE IF NOT EXISTS post_feed LIKE tordaren_author.post_feed;
CREATE TABLE IF NOT EXISTS post_movie LIKE tordaren_author.post_movie;
CREATE TABLE IF NOT EXISTS post_celebrity LIKE tordaren_author.post_celebrity;
CREATE TABLE IF NOT EXISTS editors_queue LIKE tordaren_author.editors_queue;
CREATE TABLE IF NOT EXISTS translation_queue LIKE tordaren_author.translation_queue;
CREATE TABLE IF NOT EXISTS translation_map LIKE tordaren_author.translation_map;
CREATE TABLE IF NOT EXISTS spot LIKE tordaren_author.spot;
CREATE TABLE IF NOT EXISTS image LIKE tordaren_author.image;
CREATE TABLE IF NOT EXISTS field LIKE tordaren_author.field;
CREATE TABLE IF NOT EXISTS field_options LIKE tordaren_author.field_options;
CREATE TABLE IF NOT EXISTS field_value LIKE tordaren_author.field_value;
CREATE TABLE IF NOT EXISTS franchise_value LIKE tordaren_author.franchise_value;
CREATE TABLE IF NOT EXISTS adtype LIKE tordaren_author.adtype;
CREATE TABLE IF NOT EXISTS adkeyword LIKE tordaren_author.adkeyword;
CREATE TABLE IF NOT EXISTS sitesection LIKE tordaren_author.sitesection;
CREATE TABLE IF NOT EXISTS seo_meta_info LIKE tordaren_author.seo_meta_info;
CREATE TABLE IF NOT EXISTS properties LIKE tordaren_author.properties;
INSERT IGNORE INTO edition SELECT * FROM tordaren_author.edition;
INSERT IGNORE INTO content_type SELECT * FROM tordaren_author.content_type;
INSERT IGNORE INTO spot_type SELECT * FROM tordaren_author.spot_type;
INSERT IGNORE INTO field SELECT * FROM tordaren_author.field;
INSERT IGNORE INTO field_options SELECT * FROM tordaren_author.field_options;
INSERT IGNORE INTO rss_feed SELECT * FROM tordaren_author.rss_feed;
INSERT IGNORE INTO rssfeed_edition SELECT * FROM tordaren_author.rssfeed_edition;
INSERT IGNORE INTO adtype SELECT * FROM tordaren_author.adtype;
INSERT IGNORE INTO sitesection SELECT * FROM tordaren_author.sitesection;

-- ==== CONTENT_CMS: oracleDS ====
USE tordaren_cms;
-- @data-model cms
CREATE TABLE IF NOT EXISTS CONTENT_CMS (
  CONTENTID INT NOT NULL PRIMARY KEY,
  ACTIVEYN VARCHAR(1),
  DISCRIMINATOR VARCHAR(255),
  CONTENTUUID VARCHAR(255),
  EDITIONID INT NOT NULL DEFAULT 0,
  PUBLISHDATE DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ==== eol platform: eolDS ====
USE tordaren_eol;
-- @data-model eol
-- Read over JDBC by the caller's own "top contents" SQL (DataDelegate.getTopContents): one row per
-- post id (column contentuuid), e.g. SELECT contentuuid FROM top_content WHERE edition = 'us' ORDER BY viewcount DESC
CREATE TABLE IF NOT EXISTS top_content (
  contentuuid VARCHAR(255) NOT NULL,
  edition VARCHAR(10),
  viewcount INT NOT NULL DEFAULT 0,
  lastupdated DATETIME,
  KEY top_content_edition (edition, viewcount)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- @platform eol
-- The eol platform stand-in's own data (stubs/platform, settings eol.platform.properties).
-- Members: MemberHelper (login by e-mail and password; password_md5 = MD5 hex of the password).
CREATE TABLE IF NOT EXISTS members (
  member_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  user_name VARCHAR(255) NOT NULL,
  email VARCHAR(255) NOT NULL,
  password_md5 CHAR(32) NOT NULL,
  usr_status_id INT NOT NULL DEFAULT 0,
  usr_verify VARCHAR(255),
  usr_email_valid CHAR(1),
  UNIQUE KEY uk_members_email (email)
) ENGINE=InnoDB;
-- Captchas: written by the platform's pages (not in this repository), read by ContentHelper.checkCaptcha.
CREATE TABLE IF NOT EXISTS captchas (
  captcha_id VARCHAR(64) NOT NULL PRIMARY KEY,
  answer VARCHAR(64) NOT NULL,
  expires_at DATETIME
) ENGINE=InnoDB;
-- Anonymous visitor cookie (CyberTargetAnonymous) -> member, LazyLoadingHelper.mapVistorCookieToLoginMember.
CREATE TABLE IF NOT EXISTS visitor_member_map (
  visitor_cookie VARCHAR(255) NOT NULL PRIMARY KEY,
  member_id BIGINT NOT NULL,
  mapped_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
) ENGINE=InnoDB;
-- Polls: NewClientSessionEJB (eolDS); poll_type_id 3 = "Rate it Poll", 4 = "Custom Poll" (PollHelper).
CREATE TABLE IF NOT EXISTS polls (
  poll_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  poll_type_id INT NOT NULL,
  section VARCHAR(255),
  question VARCHAR(1024) NOT NULL,
  KEY idx_polls_type (poll_type_id)
) ENGINE=InnoDB;

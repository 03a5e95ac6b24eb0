package com.tordaren.online.helpers;

/**
 * Empty class with no members.
 */
class BlogPublishHelper$1 {}

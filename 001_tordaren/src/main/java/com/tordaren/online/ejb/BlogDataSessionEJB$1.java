package com.tordaren.online.ejb;

class BlogDataSessionEJB$1 {}

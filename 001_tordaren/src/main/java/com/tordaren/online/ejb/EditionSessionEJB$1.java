package com.tordaren.online.ejb;

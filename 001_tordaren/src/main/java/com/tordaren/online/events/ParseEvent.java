/*
 * Callback contract returning a StringBuffer built from a parse event's object.
 */
package com.tordaren.online.events;

public interface ParseEvent {

	  public StringBuffer handleParseEvent(Object obj);
}

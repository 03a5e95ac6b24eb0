/*
 * Callback contract for handling an index event on an arbitrary object.
 */
package com.tordaren.online.events;

public interface IndexEvent {

	  public void handleIndexEvent(Object obj);
}

/*
 * Callback contract: an implementer receives an arbitrary object through updateObserver.
 */
package com.example.Interface;

public interface Observer {
	
	public void updateObserver(Object obj);

}

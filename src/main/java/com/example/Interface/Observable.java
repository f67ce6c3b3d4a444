/*
 * Lets observers register for, and unregister from, notices sent by the implementing object.
 */
package com.example.Interface;

public interface Observable {
	
	public void addObserver(Observer obj);
	public void removeObserver(Observer obj);

}

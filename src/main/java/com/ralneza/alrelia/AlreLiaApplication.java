/*
 * Serves as the app's Application object and keeps the observer list. notifyObservers hands one
 * data object to each registered observer in the order they were added.
 */
package com.ralneza.alrelia;

import android.app.Application;

import com.example.Interface.Observable;
import com.example.Interface.Observer;

import java.util.ArrayList;

public class AlreLiaApplication extends Application implements Observable {

	/**
	 * Duplicates are kept, so an observer added twice is told twice, and removeObserver drops only
	 * its first entry.
	 */
	private final ArrayList<Observer> observers = new ArrayList<Observer>();

	@Override
	public void addObserver(Observer obj) {
		observers.add(obj);
	}

	@Override
	public void removeObserver(Observer obj) {
		observers.remove(obj);
	}

	public void notifyObservers(Object data) {
		// a copy, as an observer may remove itself while it is told
		for (Observer observer : new ArrayList<Observer>(observers)) {
			observer.updateObserver(data);
		}
	}
}

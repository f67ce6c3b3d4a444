package com.example.Interface;

public interface Obserbale {
	
	public void addObserver(Observer obj);
	public void removeObserver(Observer obj);

}

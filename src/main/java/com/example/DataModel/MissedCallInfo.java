/*
 * Holds one stored call record as the database reads it back: id, number, message and time. The
 * strings start empty rather than null, and the fields are public as well as having getters and
 * setters.
 */
package com.example.DataModel;

public class MissedCallInfo {

	public int id;
	public String number = "";
	public String message = "";
	public String time = "";

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}

/*
 * Mutable record of one call (number, call time, caller name and message) whose fields are public,
 * start as empty strings rather than null, and have getter and setter pairs.
 */
package com.example.DataModel;

public class UserCallInfo {

	public String user_number = "";
	public String user_call_time ="";
	/**
	 * Read through getName and written through setUserName, whose names do not follow the field
	 * name.
	 */
	public String user_name = "";
	public String message ="";
	
	public String getUser_number() {
		return user_number;
	}
	public void setUser_number(String user_number) {
		this.user_number = user_number;
	}
	public String getUser_call_time() {
		return user_call_time;
	}
	public void setUser_call_time(String user_call_time) {
		this.user_call_time = user_call_time;
	}
	
	public void setUserName(String userName){
		this.user_name = userName;
	}
	public String getName() {
		return user_name;
	}
	public void setMessage(String msg){
		this.message = msg;
	}
	public String getMessage(){
		return message;
	}
}

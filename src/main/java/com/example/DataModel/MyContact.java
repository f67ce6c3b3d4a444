/*
 * Serializable holder for a contact's name and number plus a selected flag; name and number are
 * set through the constructor or the public fields, and only the flag has a setter.
 */
package com.example.DataModel;

import java.io.Serializable;

public class MyContact implements Serializable {

	public String contactName ,contactNumber;
    /**
     * Package-private; the constructor's select argument always replaces this default of false.
     */
    boolean selected = false;

    public MyContact(String contactName, String contactNumber, boolean select) {

        this.contactName =contactName;
        this.contactNumber = contactNumber;
        this.selected = select;
    } 
    
    
    public String getContactName() {
    	
        return contactName;
    }

    public String getContactNumber() {
    	
        return contactNumber;
    }
    
    public boolean isSelected() {
        return selected;
    }
    
    public void setSelected(boolean selected) {

    	this.selected = selected;
    }
    
}

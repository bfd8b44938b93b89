/*
 * Holds one row of the contact picker: display name, a normalized name for searching, phone
 * number, check state and the contact's alerts. Entries sort by display name using a collator for
 * the default locale.
 */
package com.mitaria.calls.contacts;

import com.mitaria.calls.usage.Alert;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

public class ContactInfo implements Comparable<ContactInfo>{
	/**
	 * Shared by every instance so compareTo does not build a collator per comparison.
	 */
	protected static final Collator COLLATOR = Collator.getInstance();
	private String displayName="";
	private String displayNameNormalized="";
	private String phoneNumber="";
	private boolean selected = false;
	/**
	 * Starts empty, so a contact with no loaded alerts shows an empty alert string.
	 */
	private List<Alert> alertList = new ArrayList<Alert>();

	public void setDisplayName(String displayName){
		this.displayName = displayName;
	}
	
	public String getDisplayName(){
		return displayName;
	}
	
	public void setDisplayNameNormalized(String displayNameNormalized){
		this.displayNameNormalized = displayNameNormalized;
	}
	
	public String getDisplayNameNormalized(){
		return displayNameNormalized;
	}
	
	public void setSelected(boolean selected){
		this.selected = selected;
	}
	
	public boolean isSelected(){
		return selected;
	}
	

	@Override
	public int compareTo(ContactInfo ci) {
		return COLLATOR.compare(this.displayName, ci.getDisplayName());
	}
	
	public void setPhoneNumber(String phoneNumber){
		this.phoneNumber= phoneNumber;
	}
	
	public String getPhoneNumber(){
		return phoneNumber;
	}

	/**
	 * Joins alert names with ", ", with no separator after the last one; alerts named A and B give
	 * "A, B", and an empty list gives "".
	 */
	public static String alertListToString(ContactInfo ci){
		String list="";
		for (int i = 0; i < ci.getAlertList().size(); i++) {
			list+= ci.getAlertList().get(i).getName();
			if (i < ci.getAlertList().size() - 1) {
				list+=", ";
			}
		}
		return list;
		
	}
	
	public void setAlertList(List<Alert> alertList){
		this.alertList = alertList;
	}
	
	public List<Alert> getAlertList(){
		return alertList;
	}
}

/*
 * Reads the device's contacts through a ContentResolver and turns them into a list of ContactInfo
 * entries, one for each distinct phone number, sorted by display name. getAllContacts runs two
 * queries in order: first it maps the id of every contact that has a phone to its name, then it
 * walks every phone row and keeps only the rows whose contact id is in that map. Two static
 * helpers look up a contact id from an exact phone number and the first email address of a contact
 * id. Each query's cursor is closed in a finally block.
 */
package com.mitaria.calls.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.mitaria.calls.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ContactAccessor {

	public ArrayList<ContactInfo> getAllContacts(ContentResolver contentResolver){
		
		Map<String, String> mapContacts= new HashMap<String,String>(); //map ID to display name
		// Keyed by phone number, so a number that appears on several rows keeps only the last row
		// processed.
		Map<String, ContactInfo> mapPhonesContacts= new HashMap<String,ContactInfo>(); //map phone to contact info
		
		//query the content provider to get all the contacts that have at least one phone number
		String where = ContactsContract.Contacts.HAS_PHONE_NUMBER+" > 0";
		Cursor cursorContent= null;
		Cursor cursorPhone= null;
		try{
			cursorContent = contentResolver.query(
					ContactsContract.Contacts.CONTENT_URI, 
					new String[]{ContactsContract.Contacts._ID,ContactsContract.Contacts.DISPLAY_NAME}, 
					where,
					null, 
					null);
	
			// moveToFirst returns false on an empty cursor, so the loop is skipped and the map
			// stays empty.
			if(cursorContent.moveToFirst()){
				while(!cursorContent.isAfterLast()){
					String id=cursorContent.getString(cursorContent.getColumnIndex(ContactsContract.Contacts._ID));
					String displayName=cursorContent.getString(cursorContent.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					mapContacts.put(id, displayName);
					cursorContent.moveToNext();
				}
				
			}
	
	
			//get all phones and link them to appropriate contact
			//super primary numbers come first
			cursorPhone = contentResolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
					new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER}, 
					null,
					null, 
					ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY+ " DESC");
			
			if(cursorPhone.moveToFirst()){
				while(!cursorPhone.isAfterLast()){
					String id=cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
					String phoneNum=cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// Phone rows whose contact was not returned by the first query are skipped.
					if(mapContacts.containsKey(id)){
						String displayName=mapContacts.get(id);
						ContactInfo ci = new ContactInfo();
						ci.setDisplayName(displayName);
						// The normalized name is what the search filter in Contacts matches
						// against.
						ci.setDisplayNameNormalized(Utils.normalize(displayName));
						ci.setPhoneNumber(phoneNum);
						
						// With super-primary rows sorted first, a later row with the same number
						// replaces the earlier entry.
						mapPhonesContacts.put(phoneNum, ci);
						
					}
					cursorPhone.moveToNext();
				}
			}
		}finally{
			if(cursorContent!=null){
				cursorContent.close();
			}
			if(cursorPhone!=null){
				cursorPhone.close();
			}
		}
	
		
		// A contact with two numbers yields two entries, one per number.
		ArrayList<ContactInfo> lContacts=new ArrayList<ContactInfo>(mapPhonesContacts.values());
		// Uses ContactInfo.compareTo, so the order follows the locale collator applied to display
		// names.
		Collections.sort(lContacts);
		return lContacts;
	}

	/**
	 * Matches NUMBER by exact string equality and returns the contact id of the first matching
	 * row, or null when nothing matches or the query throws.
	 */
	public static String getContactIdByPhoneNum(ContentResolver contentResolver, String phoneNum){
		
		Cursor c = null;
		String id=null;
		try{
			c = contentResolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
					new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID}, 
					ContactsContract.CommonDataKinds.Phone.NUMBER+" = ?",
					new String[]{phoneNum}, 
					null);
			if(c.moveToFirst()){
				id= c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			if(c!=null){
				c.close();
			}
		}
		return id;
	}
	
	/**
	 * Returns the address from the first row, which is a super-primary email when one exists
	 * because of the DESC ordering, or null when the contact has none or the query throws.
	 */
	public static String getContactEmailById(ContentResolver contentResolver, String id){
		
		Cursor c = null;
		String email=null;
		
		try{
			c = contentResolver.query(
					ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
					new String[]{ContactsContract.CommonDataKinds.Email.DATA}, 
					ContactsContract.CommonDataKinds.Email.CONTACT_ID+ " = ?", 
					new String[]{id}, 
					ContactsContract.CommonDataKinds.Email.IS_SUPER_PRIMARY+ " DESC");
			if(c.moveToFirst()){
				email= c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			if(c!=null){
				c.close();
			}
		}
		return email;
	}
	
}

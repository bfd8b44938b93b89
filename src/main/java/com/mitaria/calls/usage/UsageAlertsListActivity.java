/*
 * Lists every stored alert with a check box per row and runs in one of two modes, chosen by the
 * EXTRA_USAGE_ALERTS_FUNC extra. In edit mode the buttons open a blank alert form or delete the
 * checked alerts, and tapping a row opens that alert for editing. In select mode the rows start
 * checked for the alerts already assigned to the phone in EXTRA_USAGE_ALERTS_PHONENUM, and the
 * first button saves the checked ones for that phone. setAlertList rebuilds the adapter and
 * mListAlerts together, so row i always matches mListAlerts.get(i), and every index lookup here
 * relies on that.
 */
package com.mitaria.calls.usage;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.mitaria.calls.R;
import com.mitaria.calls.util.Utils;
import com.mitaria.calls.util.ecb.ExtendedCheckBox;
import com.mitaria.calls.util.ecb.ExtendedCheckBoxListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class UsageAlertsListActivity extends ListActivity {

	// Function constants
	public static final int FUNCTION_EDIT = 0;
	public static final int FUNCTION_SELECT = 1;
	
	private SharedPreferences mSharedPrefs;
	private ExtendedCheckBoxListAdapter mAdapter;
	/**
	 * Alerts in the same order as the adapter rows; setAlertList refills it.
	 */
	private List<Alert> mListAlerts = new ArrayList<Alert>();
	private CheckBox mCbAll;
	private int mFunction = FUNCTION_EDIT;
	private String mPhoneNum = null; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.usage_alerts_list);
	
		// Without the extra the screen runs in edit mode. In select mode a missing phone number
		// leaves all rows unchecked.
		mFunction = getIntent().getIntExtra("EXTRA_USAGE_ALERTS_FUNC", FUNCTION_EDIT);
		mPhoneNum = getIntent().getStringExtra("EXTRA_USAGE_ALERTS_PHONENUM");
		
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The "New/Select" button
		Button buttonAction1 = (Button) findViewById(R.id.button_action1);
		buttonAction1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mFunction == FUNCTION_EDIT) {
					Intent i = new Intent(UsageAlertsListActivity.this, UsageAlertActivity.class);
					UsageAlertsListActivity.this.startActivity(i);
				}
				else {
					// Replaces the phone's whole saved selection with the checked alerts, so
					// unchecking a row removes that alert from the phone.
					AlertSharedPrefsManager.saveAlertListForPhoneNumberInSharedPrefs(mSharedPrefs, 
							mPhoneNum, getSelectedAlertsList());
					UsageAlertsListActivity.this.finish();
				}
			}
		});

		/// The "Delete/Manage" button
		Button buttonAction2 = (Button) findViewById(R.id.button_action2);
		buttonAction2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mFunction == FUNCTION_EDIT) {
					// Indices of the checked rows, used to pick alerts out of mListAlerts.
					List<Integer> items = mAdapter.getSelectedItemsIndex();
					if (items.size() > 0) {
						for (Integer i: items) {
							AlertSharedPrefsManager.deleteAlertFromSharedPrefs(mSharedPrefs, mListAlerts.get(i.intValue()));
							mListAlerts.remove(i);
						}
						// Reload the list of alerts
						setAlertList();
					}
					
					// The rebuilt list starts with no rows checked, so the select-all box is
					// cleared to match.
					mCbAll.setChecked(false);
				}
				else {
					// Opens a second copy of this screen in edit mode; on return, onResume reloads
					// the list so new or changed alerts appear.
					Intent i = new Intent(UsageAlertsListActivity.this, UsageAlertsListActivity.class);
					i.putExtra("EXTRA_USAGE_ALERTS_FUNC", FUNCTION_EDIT);
					UsageAlertsListActivity.this.startActivity(i);
				}
			}
		});

		if (mFunction == FUNCTION_EDIT) {
			buttonAction1.setText(getString(R.string.new_alert));
			buttonAction2.setText(getString(R.string.delete_alert));
		}
		else {
			buttonAction1.setText(getString(R.string.select_alert));
			buttonAction2.setText(getString(R.string.manage));
		}
		
		// The Select All check box
		mCbAll = (CheckBox) findViewById(R.id.cb_all);
		mCbAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mCbAll.isChecked())	{
					mAdapter.selectAll();
				}
				else {
					mAdapter.deselectAll();
				}
			}
		});
		
		setAlertList();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int pos, long id) {
        if (v != null && mFunction == FUNCTION_EDIT) {
    		Intent i = new Intent(UsageAlertsListActivity.this, UsageAlertActivity.class);
    		// Row position maps straight into mListAlerts because both are filled in the same
    		// loop.
    		i.putExtra("EXTRA_ALERT_ID", mListAlerts.get(pos).getId());
    		UsageAlertsListActivity.this.startActivity(i);
        }	
	}
	
	@Override
    public void onResume() {
		// Also runs on first start, right after the call in onCreate, and again on return from the
		// form or edit screen, so the rows reflect stored changes.
		setAlertList();
		super.onResume();
	}

	private void setAlertList() {
		
		// A fresh adapter drops any check marks from the previous list.
		mAdapter = new ExtendedCheckBoxListAdapter(this);

		try {
			
			// Get the phone alerts if is SELECT FUNC
			List<Alert> phoneAlerts = null;
			if (mFunction == FUNCTION_SELECT) {
				if (mPhoneNum != null) {
					phoneAlerts = AlertSharedPrefsManager.loadAlertListForPhoneFromSharedPrefs(mSharedPrefs, mPhoneNum);
				}
			}
			
			// Get all the alerts
			List<Alert> alerts = AlertSharedPrefsManager.loadAlertListFromSharedPrefs(mSharedPrefs);
			String currency = mSharedPrefs.getString("currency", "");
			mListAlerts.clear();
			Iterator<Alert> it = alerts.iterator();
			while (it.hasNext()) {
				Alert alert = it.next();
				
				mListAlerts.add(alert);
				
				// If it is SELECT FUNC, verify if the alert is checked for this phone
				boolean checked = false;
				if (phoneAlerts != null) {
					Iterator<Alert> it2 = phoneAlerts.iterator();
					while (it2.hasNext()) {
						Alert al = it2.next();
						// An alert is checked when its id appears anywhere in the phone's saved
						// list.
						if (alert.getId() == al.getId()) {
							checked = true;
						}
					}
				}

				mAdapter.addItem(new ExtendedCheckBox(alert.getName(), getAlertDescription(alert, currency), checked));
		    	
		    }
		    
		} catch (Exception e) {
			// On a read failure the adapter keeps the rows added so far and is still installed
			// below.
			e.printStackTrace();
		}
		
		setListAdapter(mAdapter);
	    
	}
	
	/**
	 * Returns a description of the alert: <value minutes/currency>, <monthly/daily>, <shared/individual>
	 * @param alert
	 * @param currency
	 * @return a String with the description
	 */
	private String getAlertDescription(Alert alert, String currency) {
		
		// For example, a Minutes alert with value 90.0 gives "90" plus the minutes string, then ",
		// ", the monthly or daily string, ", ", and the shared or individual string.
		String desc = "";

		if (alert.getType().equals("Minutes")) {
			desc += (int)alert.getTypeValue() + getString(R.string.minutes);
		}
		else {
			desc += Utils.getFormatedFloat(alert.getTypeValue()) + currency;
		}
		desc += ", ";
		
		if (alert.getTimeType().equals("Monthly")) {
			desc += getString(R.string.monthly);
		}
		else {
			desc += getString(R.string.daily);
		}
		desc += ", ";
		
		if (alert.isShared()) {
			desc += getString(R.string.shared);
		}
		else {
			desc += getString(R.string.individual);
		}
		
		return desc;
		
	}
	
	/**
	 * Maps the checked row indices back to alerts through mListAlerts, in the order the adapter
	 * returns them.
	 */
	private List<Alert> getSelectedAlertsList() {
		List<Alert> alerts = new LinkedList<Alert>();
		List<Integer> items = mAdapter.getSelectedItemsIndex();
		Integer iInd;
		for (Iterator<Integer> i = items.iterator() ; i.hasNext();) {
			iInd = i.next();
			alerts.add(mListAlerts.get(iInd.intValue()));
		}
		
		return alerts;
	}
	
}

/*
 * Form screen that creates or edits one usage alert and stores it through AlertSharedPrefsManager
 * in the default shared preferences. onCreate wires the buttons, fields and spinners. It then
 * either loads the alert named by the EXTRA_ALERT_ID extra into the form or reserves a fresh id
 * for a new alert. The spinner listeners keep the chosen type and time-type values in fields that
 * saveAlert later reads. Save closes the screen only when saveAlert reports that the input passed
 * its checks and the alert was written.
 */
package com.mitaria.calls.usage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.mitaria.calls.R;
import com.mitaria.calls.util.Utils;

public class UsageAlertActivity extends Activity {


	/**
	 * Id written with the alert on save; onCreate sets it from the loaded alert or from the shared
	 * id counter.
	 */
	private int mAlertId;
	private SharedPreferences mPrefs; 
	private EditText mEditTextAlertName;
	private EditText mEditTextTypeValue;
	private String[] mAlertTypeVals;
	private Spinner mSpinnerAlertType;
    /**
     * Filled by spinner position from mAlertTypeVals, so that array must list its values in the
     * same order as the displayed alert_types entries.
     */
    private String mSelectedAlertTypeVal;
    private String[] mAlertTimeTypeVals;
	private Spinner mSpinnerAlertTimeType;
    private String mSelectedAlertTimeTypeVal;
    private CheckBox mCbShared;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.usage_alert);
	
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Cancel button
		Button buttonCancel = (Button) findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UsageAlertActivity.this.finish();
			}
		});
		
		// Save button
		Button buttonOk = (Button) findViewById(R.id.button_ok);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// saveAlert shows its own error toast and returns false on bad input, so the form
				// stays open for correction.
				if (UsageAlertActivity.this.saveAlert())  {
					UsageAlertActivity.this.finish();
				}
			}
		});

		// The Shared check box
		mCbShared = (CheckBox) findViewById(R.id.cb_shared);
		
		// The name edit text
		mEditTextAlertName = (EditText) findViewById(R.id.edit_alert_name); 
		// The type value edit text
		mEditTextTypeValue = (EditText) findViewById(R.id.edit_alert_type_value);

		//
		// The type Spinner and the list of possible values
		//
		mAlertTypeVals = getResources().getStringArray(R.array.alert_type_vals);

		ArrayAdapter<CharSequence> adapterSpinnerType = ArrayAdapter.createFromResource(
				this, R.array.alert_types, android.R.layout.simple_spinner_item);
		adapterSpinnerType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerAlertType = (Spinner) findViewById(R.id.spinner_alert_type);
		mSpinnerAlertType.setAdapter(adapterSpinnerType);
		mSpinnerAlertType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                mSelectedAlertTypeVal = mAlertTypeVals[pos];
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
		});
		// Seeds the value before any selection event and picks the matching spinner row; any
		// default other than "Minutes" selects the second row.
		mSelectedAlertTypeVal = getString(R.string.default_alert_type_val);
		if (mSelectedAlertTypeVal.equals("Minutes")) {
			mSpinnerAlertType.setSelection(0);
		}
		else {
			mSpinnerAlertType.setSelection(1);
		}
		
		//
		// The time type Spinner
		//
		mAlertTimeTypeVals = getResources().getStringArray(R.array.alert_time_type_vals);
		
		ArrayAdapter<CharSequence> adapterSpinnerTimeType = ArrayAdapter.createFromResource(
				this, R.array.alert_time_types, android.R.layout.simple_spinner_item);
		adapterSpinnerTimeType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerAlertTimeType = (Spinner) findViewById(R.id.spinner_alert_time_type);
		mSpinnerAlertTimeType.setAdapter(adapterSpinnerTimeType);
		mSpinnerAlertTimeType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                mSelectedAlertTimeTypeVal = mAlertTimeTypeVals[pos];
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
		});
		mSelectedAlertTimeTypeVal = getString(R.string.default_alert_time_val);
		if (mSelectedAlertTimeTypeVal.equals("Monthly")) {
			mSpinnerAlertTimeType.setSelection(0);
		}
		else {
			mSpinnerAlertTimeType.setSelection(1);
		}
		

        // An id of -1 means no alert was passed. Both the new-alert path and the error path
        // reserve an id by bumping the stored counter, so the id is used up even if the user
        // cancels.
        int alertId = getIntent().getIntExtra("EXTRA_ALERT_ID", -1);
        if (alertId != -1) {
        	try {
        		Alert alertFromIntent = AlertSharedPrefsManager.loadAlertFromSharedPrefs(
                		mPrefs, String.valueOf(alertId));
        		// A missing alert comes back as null. The exception that setValuesFromAlert then
        		// throws lands in the catch below, which turns the screen into a new-alert form.
        		setValuesFromAlert(alertFromIntent);
        	} catch (Exception e) {
        		// If there is an error, create a new alert
        		mAlertId = AlertSharedPrefsManager.getNewAlertId(mPrefs);
        		e.printStackTrace();
        	}
        }
        else {
    		// It is a new alert, get a new id
    		mAlertId = AlertSharedPrefsManager.getNewAlertId(mPrefs);
        }
        
	}
	
	private void setValuesFromAlert(Alert alert) {
		
		mAlertId = alert.getId();
		mEditTextAlertName.setText(alert.getName());
        // Minutes are shown as a whole number by truncation, so 90.7 becomes "90"; other types are
        // shown through Utils.getFormatedFloat.
        String sTextTypeValue = alert.getType().equals("Minutes") ? String.valueOf((int)alert.getTypeValue()) 
        		: Utils.getFormatedFloat(alert.getTypeValue()); 
		mEditTextTypeValue.setText(sTextTypeValue);
		if (alert.getType().equals("Minutes")) {
			mSpinnerAlertType.setSelection(0);
		}
		else {
			mSpinnerAlertType.setSelection(1);
		}
		if (alert.getTimeType().equals("Monthly")) {
			mSpinnerAlertTimeType.setSelection(0);
		}
		else {
			mSpinnerAlertTimeType.setSelection(1);
		}

		mCbShared.setChecked(alert.isShared());
	}
	
	/**
	 * Builds an alert from the form and saves it. Returns false when the name is empty or the
	 * value is not a number, so the caller keeps the screen open.
	 */
	private boolean saveAlert() {
		
		boolean result = true;
		
		Alert alert = new Alert();
		
		alert.setId(mAlertId);

		alert.setName(mEditTextAlertName.getText().toString());
		if (alert.getName() == null || alert.getName().length() == 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.error_alert_name_empty),
					Toast.LENGTH_LONG).show();
			result = false;
		}
		else {
			alert.setType(mSelectedAlertTypeVal);
			try {
				// Float.parseFloat rejects both an empty field and non-numeric text such as "ten",
				// and either case ends here with the error toast.
				alert.setTypeValue(Float.parseFloat(mEditTextTypeValue.getText().toString()));
			} catch (NumberFormatException e) {
				Toast.makeText(getApplicationContext(), getString(R.string.error_alert_type_value),
						Toast.LENGTH_LONG).show();
				return false;
			}			
			alert.setTimeType(mSelectedAlertTimeTypeVal);
			alert.setShared(mCbShared.isChecked());
			
			// Saving under an existing id overwrites that alert's entry and leaves the stored id
			// list unchanged.
			AlertSharedPrefsManager.saveAlertInSharedPrefs(mPrefs, alert);
		}
		
		return result;
		
	}
	
}

/*
 * Lets the user edit the call-log filter (date range, call types, empty calls, and duration
 * bounds), starting from the values held in GlobalParams. onCreate copies those globals into the
 * views and wires the listeners. The date buttons open DateTimeSlider dialogs, built in
 * onCreateDialog, whose callbacks write back into startCal and endCal. The two seek bars keep min
 * no greater than max once a drag ends. Search copies the view state into GlobalParams, stores it
 * in the default SharedPreferences, returns RESULT_OK and finishes; Cancel finishes without
 * touching the globals or setting a result.
 */
package com.mitaria.calls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.googlecode.android.widgets.DateSlider.DateSlider;
import com.googlecode.android.widgets.DateSlider.DateTimeSlider;
import com.mitaria.calls.util.GlobalParams;
import com.mitaria.calls.util.Utils;

import java.util.Calendar;

public class AdvSearch extends Activity {
	
	private TextView tvStartDate;
	private TextView tvEndDate;
	private TextView tvMaxDuration;
	private TextView tvMinDuration;
	private Button bStartDate;
	private Button bEndDate;
	private CheckBox cbIncCalls;
	private CheckBox cbOutCalls;
	private CheckBox cbMissCalls;
	private CheckBox cbEmptyCalls;
	private Button bSearch;
	private Button bCancel;
	private SeekBar sbMaxDuration;
	private SeekBar sbMinDuration;
	/**
	 * Dialog ids passed to showDialog by the date buttons and matched in onCreateDialog.
	 */
	static final int START_DATE_DIALOG_ID = 0;
	static final int END_DATE_DIALOG_ID = 1;
	
	/**
	 * Both start at the current time but are overwritten from the globals in onCreate, then
	 * replaced by the Calendar each slider hands back.
	 */
	private Calendar startCal = Calendar.getInstance();
	private Calendar endCal = Calendar.getInstance();
	// the callback received when the user "sets" the date in the dialog
	private DateSlider.OnDateSetListener startDateSetListener =
			new DateSlider.OnDateSetListener() {
				@Override
				public void onDateSet(DateSlider view, Calendar c) {
					// Keeps the slider's own Calendar object, and the Search handler later reads
					// this field directly.
					startCal = c;
					updateDateTextView(tvStartDate, c);
				}
	};
	// the callback received when the user "sets" the date in the dialog
	private DateSlider.OnDateSetListener endDateSetListener =
			new DateSlider.OnDateSetListener() {
				@Override
				public void onDateSet(DateSlider view, Calendar c) {
					endCal = c;
					updateDateTextView(tvEndDate, c);
				}
	};
	
	private SeekBar.OnSeekBarChangeListener sbChangeListenerMax = new SeekBar.OnSeekBarChangeListener() {
	    
	    @Override
	    public void onProgressChanged(SeekBar sb, int val, boolean b) {
	            tvMaxDuration.setText(Utils.formatDuration(val));
	    }

	    @Override
	    public void onStartTrackingTouch(SeekBar sb) {          
	    }

	    @Override
	    public void onStopTrackingTouch(SeekBar sb) {       
	            // Runs only when a drag ends. A max thumb released below the min snaps up to it:
	            // with min 120 and max released at 90, max becomes 120.
	            if(sbMinDuration.getProgress() > sbMaxDuration.getProgress())
	            	sbMaxDuration.setProgress(sbMinDuration.getProgress());
	    }
	};
	
	private SeekBar.OnSeekBarChangeListener sbChangeListenerMin = new SeekBar.OnSeekBarChangeListener() {
	    
	    @Override
	    public void onProgressChanged(SeekBar sb, int val, boolean b) {
	            tvMinDuration.setText(Utils.formatDuration(val));
	    }

	    @Override
	    public void onStartTrackingTouch(SeekBar sb) {          
	    }

	    @Override
	    public void onStopTrackingTouch(SeekBar sb) {       
	            // Mirrors the max listener: with max 200, a min released at 300 is pulled down to
	            // 200. setProgress fires onProgressChanged, so the label follows.
	            if(sbMinDuration.getProgress() > sbMaxDuration.getProgress())
	            	sbMinDuration.setProgress(sbMaxDuration.getProgress());
	    }
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adv_search);
        tvStartDate = (TextView) findViewById(R.id.tv_start_date);
        tvStartDate.setText(Utils.formatDate(GlobalParams.startTimeFilter));
        // The calendar is synced with the shown text, so the dialog opens at the stored time and
        // an untouched date is saved unchanged.
        startCal.setTimeInMillis(GlobalParams.startTimeFilter);
        tvEndDate = (TextView) findViewById(R.id.tv_end_date);
        tvEndDate.setText(Utils.formatDate(GlobalParams.endTimeFilter));
        endCal.setTimeInMillis(GlobalParams.endTimeFilter);
        bStartDate = (Button) findViewById(R.id.button_start_date);
        bEndDate = (Button) findViewById(R.id.button_end_date);
        cbIncCalls = (CheckBox) findViewById(R.id.cb_incoming_calls);
        cbIncCalls.setChecked(GlobalParams.getIncCalls);
        cbOutCalls = (CheckBox) findViewById(R.id.cb_outgoing_calls);
        cbOutCalls.setChecked(GlobalParams.getOutCalls);
        cbMissCalls = (CheckBox) findViewById(R.id.cb_missed_calls);
        cbMissCalls.setChecked(GlobalParams.getMissCalls);
        cbEmptyCalls = (CheckBox) findViewById(R.id.cb_empty_calls);
        cbEmptyCalls.setChecked(GlobalParams.getEmptyCalls);
        tvMaxDuration = (TextView) findViewById(R.id.tv_max_duration);
        tvMaxDuration.setText(Utils.formatDuration(GlobalParams.maxDurationFilter));
        tvMinDuration = (TextView) findViewById(R.id.tv_min_duration);
        tvMinDuration.setText(Utils.formatDuration(GlobalParams.minDurationFilter));
        sbMaxDuration = (SeekBar) findViewById(R.id.seekbar_max_duration);
        // Both bars share GlobalParams.maxDuration as their upper bound, narrowed to int.
        // setProgress clamps a filter value into 0..max.
        sbMaxDuration.setMax((int)GlobalParams.maxDuration);
        sbMaxDuration.setProgress((int)GlobalParams.maxDurationFilter);
        // The listener is attached after setProgress, so that initial call does not reach it; that
        // is why the labels are set explicitly above.
        sbMaxDuration.setOnSeekBarChangeListener(sbChangeListenerMax);
        sbMinDuration = (SeekBar) findViewById(R.id.seekbar_min_duration);
        sbMinDuration.setMax((int)GlobalParams.maxDuration);
        sbMinDuration.setProgress((int)GlobalParams.minDurationFilter);
        sbMinDuration.setOnSeekBarChangeListener(sbChangeListenerMin);
        bSearch = (Button) findViewById(R.id.button_search);
        bCancel = (Button) findViewById(R.id.button_cancel);
        
        bStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	    		showDialog(START_DATE_DIALOG_ID);
			}
		});
        bEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	    		showDialog(END_DATE_DIALOG_ID);
			}
		});
        bSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Prepare result intent
				Intent resultIntent = getIntent();
			    // The globals are updated first so the preference writes below store exactly the
			    // same values.
			    GlobalParams.startTimeFilter = startCal.getTimeInMillis();
			    GlobalParams.endTimeFilter = endCal.getTimeInMillis();
			    GlobalParams.getIncCalls = cbIncCalls.isChecked();
			    GlobalParams.getOutCalls = cbOutCalls.isChecked();
			    GlobalParams.getMissCalls = cbMissCalls.isChecked();
			    GlobalParams.getEmptyCalls = cbEmptyCalls.isChecked();
			    GlobalParams.minDurationFilter = sbMinDuration.getProgress();
			    GlobalParams.maxDurationFilter = sbMaxDuration.getProgress();
			    
				// commit writes synchronously, so the preferences are saved before finish runs.
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AdvSearch.this).edit();
		    	editor.putLong("PREF_FILTER_START_TIME", GlobalParams.startTimeFilter);
		    	editor.putLong("PREF_FILTER_END_TIME", GlobalParams.endTimeFilter);
		    	editor.putBoolean("PREF_FILTER_TYPE_INCOMING", GlobalParams.getIncCalls);
		    	editor.putBoolean("PREF_FILTER_TYPE_OUTGOING", GlobalParams.getOutCalls);
		    	editor.putBoolean("PREF_FILTER_TYPE_MISSED", GlobalParams.getMissCalls);
		    	editor.putBoolean("PREF_FILTER_EMPTY_CALLS", GlobalParams.getEmptyCalls);
		    	editor.putLong("PREF_FILTER_MIN_DUR", GlobalParams.minDurationFilter);
		    	editor.putLong("PREF_FILTER_MAX_DUR", GlobalParams.maxDurationFilter);
		        editor.commit();

				// No extras are added to the returned intent; the new filter travels only through
				// GlobalParams and the preferences.
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}
		});
        bCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is saved, so the globals keep their previous filter.
				AdvSearch.this.finish();
			}
		});
    }
    
    /**
     * Uses the same formatter as the initial text in onCreate, so both labels look alike before
     * and after picking.
     */
    private void updateDateTextView(TextView tv, Calendar c){
    	tv.setText(Utils.formatDate(c.getTimeInMillis()));
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	DateTimeSlider dpd = null;
        switch (id) {
        case START_DATE_DIALOG_ID:
        	dpd = new DateTimeSlider(this, startDateSetListener, startCal);
        	break;
        case END_DATE_DIALOG_ID:
        	dpd = new DateTimeSlider(this, endDateSetListener, endCal);
        	break;
        }
        return dpd;
    }
}

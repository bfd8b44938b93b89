/*
 * Lets the user check which contacts are excluded or monitored, then saves their phone numbers and
 * the chosen filter type to shared preferences. Contacts are loaded in an AsyncTask through
 * ContactAccessor; numbers saved earlier are checked again, alerts are attached, the list is
 * narrowed by the search text, and a checkbox adapter is rebuilt. Keystrokes in the search box are
 * debounced on a UI-thread Handler, handed to a single-thread executor, and posted back to the UI
 * thread, where they rerun getContacts on the cached list. Check states are copied from the
 * adapter back into ContactInfo objects before each refilter and before saving, so checks survive
 * filtering.
 */
package com.mitaria.calls.contacts;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.action.CustomAction;
import com.mitaria.billing.BillingActivity;
import com.mitaria.billing.PurchaseManager;
import com.mitaria.calls.R;
import com.mitaria.calls.usage.AlertSharedPrefsManager;
import com.mitaria.calls.usage.UsageAlertsListActivity;
import com.mitaria.calls.util.Constants;
import com.mitaria.calls.util.Utils;
import com.mitaria.calls.util.ecb.ExtendedCheckBox3;
import com.mitaria.calls.util.ecb.ExtendedCheckBox3ListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import net.londatiga.android.QuickAction;

public class Contacts extends ListActivity { 
	
    
	private SharedPreferences mSharedPrefs;

    
    /**
     * Numbers saved by the OK button; used only when the list is loaded from the provider, to set
     * the initial checks.
     */
    private Set<String> mSelectedContactsPhoneNum;
    private final ContactAccessor mContactAccessor = new ContactAccessor();
    private ArrayList<ContactInfo> mContacts = null; //all contacts
    /**
     * When the filter is empty this is the same list object as mContacts; adapter positions always
     * match its indices.
     */
    private ArrayList<ContactInfo> mFilteredContacts =  null; //filtered by search box
    private EditText mSearchBox;
    private ExtendedCheckBox3ListAdapter mAdapter;
    /**
     * Value from filter_types_vals, written to PREF_CONTACTS_FILTER_TYPE when OK is pressed.
     */
    private String mSelectedFilterTypeVal;
    private String[] mFilterTypeVals;
    private Spinner mFilterTypeSpinner;
    private int mSelectedRow=0;
    /**
     * Lets onResume skip a reload on its first call, because onCreate has already started one.
     */
    private boolean isFirstLoad = true;
    

    
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        //premium version has its own layout
        if (PurchaseManager.isPremiumVersion(getApplicationContext())){
        	setContentView(R.layout.contacts_pro);
        } else {
            setContentView(R.layout.contacts);
        }
        
        ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.contacts);
        actionBar.removeSubtitle();

		actionBar.addAction(new CustomAction(R.drawable.ic_action_home){
			@Override	
    		public void performAction(View view) {
    			Contacts.this.finish();
    		}
		});	
     	
		String prefSelected= mSharedPrefs.getString("PREF_FILTERED_CONTACTS", "");
		mSelectedContactsPhoneNum=Utils.stringToPhoneList(prefSelected);
		// Defaults to "Exclude" when nothing has been saved.
		mSelectedFilterTypeVal=mSharedPrefs.getString("PREF_CONTACTS_FILTER_TYPE", "Exclude");
		
		//init filter type spinner
		mFilterTypeSpinner = (Spinner) findViewById(R.id.spinner_filter_type);
		// Parallel to the filter_types display array, so spinner position pos indexes this array
		// directly.
		mFilterTypeVals= getResources().getStringArray(R.array.filter_types_vals);
		//load spinner values
	    ArrayAdapter<CharSequence> adapterSpinner = ArrayAdapter.createFromResource(
	            this, R.array.filter_types, android.R.layout.simple_spinner_item);
	    adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    mFilterTypeSpinner.setAdapter(adapterSpinner);
	    mFilterTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            	mSelectedFilterTypeVal=mFilterTypeVals[pos];
                if(mSelectedFilterTypeVal.equals("Exclude")){
                	Toast.makeText(getApplicationContext(),getString(R.string.filter_type_help_exclude)  , Toast.LENGTH_LONG).show();
                }
                else{
                	Toast.makeText(getApplicationContext(),getString(R.string.filter_type_help_monitor)  , Toast.LENGTH_LONG).show();
                }

            }

			public void onNothingSelected(AdapterView<?> parent) {
			}
	    });
	    //find position to select
	    if(mSelectedFilterTypeVal.equals("Exclude")){
	    	mFilterTypeSpinner.setSelection(0);
	    }else{
	    	mFilterTypeSpinner.setSelection(1);
	    }
		
	    //support middle search
		mSearchBox = (EditText)findViewById(R.id.search_box);
		ImageButton btnClear = (ImageButton)findViewById(R.id.btn_clear);
		btnClear.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				if (mSearchBox.getText().toString().length()>0){
					// Setting the text fires the TextWatcher, which queues a search with empty
					// text that shows every contact.
					mSearchBox.setText("");
				}
				
			}
		});
		
		// First load always reads from the provider.
		getContacts("", true);

		setListeners();
		// The search-box watcher registered above uses guiThread and updateTask, which are only
		// created here.
		initThreading();
		
	}
    

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	if (v != null) {
    		// position indexes mFilteredContacts because the adapter is built from that list in
    		// the same order.
    		mSelectedRow= position;	
    		// Opens the alerts in select mode, to choose this contact's alerts.
    		Intent i = new Intent(this, UsageAlertsListActivity.class);
    		i.putExtra("EXTRA_USAGE_ALERTS_FUNC", UsageAlertsListActivity.FUNCTION_SELECT);
    		i.putExtra("EXTRA_USAGE_ALERTS_PHONENUM", mFilteredContacts.get(mSelectedRow).getPhoneNumber());
    		// On return, onResume reloads the list so alerts chosen there appear in the row.
    		startActivity(i);
    	}
    }
    
    /**
     * Callers pass filter already lowercased; forceLoadFromCA true re-queries the provider, false
     * reuses the cached mContacts.
     */
    public void  getContacts(final String filter, final boolean forceLoadFromCA){
	
    	 AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

    		 private ProgressDialog pd;
    		 
    		 @Override
    		 protected void onPreExecute() {
    			 // Non-cancelable dialog shown on the UI thread before the background work and
    			 // dismissed in onPostExecute.
    			 pd = ProgressDialog.show(Contacts.this, null, getString(R.string.loading), true, false);
    		 }
    		 
    		 @Override
    		 protected Void doInBackground(Void... arg0) {
    			 if (Contacts.this.mContacts==null|| forceLoadFromCA){
    				 Contacts.this.mContacts  = Contacts.this.mContactAccessor.getAllContacts(getContentResolver());
		    		 for (ContactInfo ci: Contacts.this.mContacts){
		    			 if (Contacts.this.mSelectedContactsPhoneNum.contains(ci.getPhoneNumber())){
		    				 ci.setSelected(true);
		    			 }
		    			 // If reading one contact's alerts fails, that contact keeps its empty
		    			 // list and loading continues.
		    			 try {
		    				 ci.setAlertList(AlertSharedPrefsManager.loadAlertListForPhoneFromSharedPrefs(mSharedPrefs, ci.getPhoneNumber()));
		    			 } catch (Exception e) {
		    				 e.printStackTrace();
		    			 }
		    		 }
    			 }


    			 // Copies the adapter's check marks into the previous filtered list before it is
    			 // replaced, so checks made under the old filter are kept; skipped on the first
    			 // load, when no adapter exists yet.
    			 if (Contacts.this.mAdapter!=null){
    				 setSelectedContacts();
    			 }

    			 if(filter.equals("")){
    			 	Contacts.this.mFilteredContacts = Contacts.this.mContacts;
    			 }
    			 else{
    			 	Contacts.this.mFilteredContacts = new ArrayList<ContactInfo>();
    			 	for(ContactInfo ci: Contacts.this.mContacts){
    			 			// Substring match on the normalized name or the raw number; filter
    			 			// "55" matches number "0551234".
    			 			if (ci.getDisplayNameNormalized().contains(filter)||
    			 					ci.getPhoneNumber().contains(filter)){
    			 						Contacts.this.mFilteredContacts.add(ci);
    			 			}
    			 	}
    			 }

    			 return null;
    		 }
    		 
    		 @Override
    		 protected void onPostExecute(Void v) {
    			 // The adapter is rebuilt on every load, each row holding name, number,
    			 // comma-joined alert names and check state.
    			 Contacts.this.mAdapter= new ExtendedCheckBox3ListAdapter(Contacts.this);
	    		 for (ContactInfo ci: Contacts.this.mFilteredContacts){
	    			String alertList = ContactInfo.alertListToString(ci);
	    			Contacts.this.mAdapter.addItem(new ExtendedCheckBox3(ci.getDisplayName(), ci.getPhoneNumber(),alertList,ci.isSelected()));
	    		 }
	    		 
	    		 Contacts.this.setListAdapter(Contacts.this.mAdapter);
	    		  
    			 pd.dismiss();
    		 }
    	 };
    	 task.execute();
    }

	@Override
	public void onDestroy() {
	    // Stops the search executor; a later submit from updateTask is rejected and caught there.
	    searchThread.shutdownNow();
	    super.onDestroy();
	}
    
	public void onResume(){
		if(!isFirstLoad){
		getContacts(mSearchBox.getText().toString().toLowerCase(), true);
		}
		isFirstLoad = false;
		super.onResume();
	}

    /**
     * Clears the flag on every visible contact, then sets it for each index the adapter reports
     * checked; contacts hidden by the filter keep their flags. Requires that mAdapter was built
     * from the current mFilteredContacts.
     */
    private void setSelectedContacts(){
        for (ContactInfo info : mFilteredContacts) {
			info.setSelected(false);
		}
    	List<Integer> sei = mAdapter.getSelectedItemsIndex();
    	for (Integer i : sei){
    		mFilteredContacts.get(i).setSelected(true);
    	}
    }
	
	/**
	 * All selected contacts are returned, including checked contacts hidden by the search.
	 */
	private ArrayList<ContactInfo> getSelectedContacts(){
		// Syncs the visible checks first, then scans the full list so hidden contacts are
		// included.
		setSelectedContacts();
		
		ArrayList<ContactInfo> selectedContacts= new ArrayList<ContactInfo>();
		for (ContactInfo ci: mContacts){
			if(ci.isSelected()){
				selectedContacts.add(ci);
			}
		}
		
		return selectedContacts;
	}
	
	private void setListeners(){
		
		mSearchBox.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Each keystroke restarts the TIME_START_SEARCH timer, so the search runs once
                // after typing pauses.
                Contacts.this.queueUpdate(Constants.TIME_START_SEARCH);
            }                                       

        });
		
		Button buttonOk = (Button) findViewById(R.id.button_ok);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				final List<ContactInfo> selectedContacts=getSelectedContacts();
				// The free version may save at most one contact; with more, a dialog leads to
				// BillingActivity and nothing is saved.
				if (!PurchaseManager.isPremiumVersion(getApplicationContext()) 
					&& selectedContacts.size()>1){
					final Context ctx = Contacts.this;
					AlertDialog.Builder builder = new AlertDialog.Builder(Contacts.this);
					builder.setMessage(ctx.getString(R.string.free_version_too_many_contacts))
							   .setCancelable(false)
							   .setPositiveButton(ctx.getString(R.string.ok), new DialogInterface.OnClickListener() {
							       public void onClick(DialogInterface dialog, int id) {
							           dialog.cancel();
							           Intent i = new Intent(Contacts.this, BillingActivity.class);
							           startActivity(i);
							       }
							});

					AlertDialog alert = builder.create();
					alert.show();
				} else{
			
					// Selection and filter type are saved together; commit writes before finish
					// closes the screen.
					String sSelected=Utils.contactInfoListToString(selectedContacts);
					// save preferences 
					SharedPreferences.Editor editor = mSharedPrefs.edit();
					editor.putString("PREF_FILTERED_CONTACTS", sSelected);
					editor.putString("PREF_CONTACTS_FILTER_TYPE", mSelectedFilterTypeVal);
					editor.commit();
					
					Contacts.this.finish();
				}
			}
		});
		
		Button buttonCancel = (Button) findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				Contacts.this.finish();

			}
		});
	
		final CheckBox cbAll = (CheckBox) findViewById(R.id.cb_all);
		cbAll.setOnClickListener(new View.OnClickListener() {	
		    @Override
		    public void onClick(View v) {
		        // Acts only on rows in the adapter, that is, the filtered list; the flags reach
		        // ContactInfo at the next setSelectedContacts.
		        if(cbAll.isChecked()) {
		        	mAdapter.selectAll();
		        } else {
		        	mAdapter.deselectAll();
		       }
		    }
		});	
		
	}	

	/**
	 * Runs on the executor thread and only lowercases the text before handing it to search.
	 */
	public class SearchTask implements Runnable {

		private final Contacts c;
		private final String text;
		
		SearchTask(Contacts c, String t){
			this.c=c;
			text=t;	
		}
		@Override
		public void run() {			
			c.search(text.toLowerCase());
		}
	}
	
	/**
	 * getContacts starts an AsyncTask and shows a dialog, so it is posted to the UI-thread Handler
	 * instead of being called from the executor thread.
	 */
	public void search(final String text){		
    	 try {
             guiThread.post(new Runnable() {
            	 @Override
                 public void run() {
                	 getContacts(text, false);
                 }
             });
         } catch (Exception e) {
       	  	e.printStackTrace();
         }  
	}
	
	private void queueUpdate(long delayMillis) {
	    // Dropping the pending updateTask before reposting it means only the last call within
	    // delayMillis runs.
	    guiThread.removeCallbacks(updateTask);
	    guiThread.postDelayed(updateTask, delayMillis);
	}
	
	
	private ExecutorService searchThread;
	private Future<?> searchPending;
	private Handler guiThread;
	private Runnable updateTask;
	
    private void initThreading() {
        // Created during onCreate, so posted runnables run on the UI thread.
        guiThread = new Handler();
        // One thread runs searches one at a time, in submission order.
        searchThread = Executors.newSingleThreadExecutor();

        updateTask = new Runnable() {
            public void run() {
            	
                // SearchTask only posts work, so cancelling stops it only if it has not started
                // yet.
                if (searchPending != null) searchPending.cancel(true);
                
                try{
                String text = mSearchBox.getText().toString();
                SearchTask r = new SearchTask(Contacts.this, text);
                searchPending = searchThread.submit(r);
                }catch(RejectedExecutionException ex){
                	ex.printStackTrace();
                	Toast.makeText(getApplicationContext(), getString(R.string.error) , Toast.LENGTH_LONG).show();
                }

            }
        };
    }
	
	private static final int ID_ADD_ALERT = 1;
	private static final int ID_REMOVE_ALERT = 2;
	
	private QuickAction mQuickAction;
	
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		 getMenuInflater().inflate(R.menu.contacts, menu);
		 return true;
		
	 }
	 
	 @Override 
	 public boolean onOptionsItemSelected(MenuItem item) {
	     boolean handled = false;
	     switch (item.getItemId()) {
	         // Opens the alert list in edit mode rather than the select mode used for a tapped
	         // contact.
	         case R.id.usage_alerts:
	             Intent i = new Intent(this, UsageAlertsListActivity.class);
				 i.putExtra("EXTRA_USAGE_ALERTS_FUNC",UsageAlertsListActivity.FUNCTION_EDIT);
				 startActivity(i);
	             handled = true;
	             break;
	         default:
	             handled = super.onOptionsItemSelected(item);
	     }
	     
	     return handled;
	 }
	 
}

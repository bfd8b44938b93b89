/*
 * Displays the entries of one statistic received from CallStats. The statistic name becomes the
 * window title, the first entry of the parcelable list fills a separate header view, and the
 * remaining entries fill the list through CallStatElemArrayAdapter. Ads load only for non-premium
 * users and appear once loaded.
 */
package com.mitaria.calls;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mitaria.billing.PurchaseManager;
import com.mitaria.calls.domain.CallStatElem;
import com.mitaria.calls.util.CallStatElemArrayAdapter;

import java.util.ArrayList;

public class StatsDetailList extends ListActivity {
    
	protected CallStatElemArrayAdapter arrayAdapter; 
	private AdView mAdView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.stats_detail_list);
        mAdView = (AdView) findViewById(R.id.adView);
    	mAdView.setVisibility(View.GONE);
    	if (!PurchaseManager.isPremiumVersion(getApplicationContext())) {                
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			mAdView.setAdListener(new AdListener() {
     			   @Override
     			   public void onAdLoaded() {
     				   mAdView.setVisibility(View.VISIBLE);
   			   }
			});
        }    
    	String statName = getIntent().getStringExtra("EXTRA_STAT_NAME");
    	setTitle(statName);
    	// The caller must supply this extra; CallStats does so through every button listener.
    	ArrayList<CallStatElem> listMostCalled = getIntent().
    			getParcelableArrayListExtra("EXTRA_LIST_STATS");
    	// An empty list hides the header view and sets no adapter.
    	if (listMostCalled.size() == 0) {
    		View viewNum1 = findViewById(R.id.view_num_1);
    		viewNum1.setVisibility(View.GONE);
    	} else {
    		// The first entry is shown separately at the top, the rest go into the list
    		CallStatElem ce1 = listMostCalled.get(0);
    		// Removing the header entry changes the list received from the intent, so the adapter
    		// sees only the rest; a single-entry list is empty after this.
    		listMostCalled.remove(0);
    		TextView textTopNum1 = (TextView) findViewById(R.id.text_top_num_1);
    		textTopNum1.setText(ce1.getName());
    		TextView textBottomNum1 = (TextView) findViewById(R.id.text_bottom_num_1);
    		textBottomNum1.setText(ce1.getStringValue());
    	
    		// With exactly one entry, only the header shows and the list area is hidden.
    		if (listMostCalled.size() == 0) {
    			View viewListDetail = findViewById(R.id.view_list_detail);
    			viewListDetail.setVisibility(View.GONE);
    		} else {
    			arrayAdapter = new CallStatElemArrayAdapter(this, R.layout.list_item, android.R.id.text2, listMostCalled);
    			this.setListAdapter(arrayAdapter);
    		}
    	}
    }
    
}

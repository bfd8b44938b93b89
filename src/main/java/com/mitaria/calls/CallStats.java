/*
 * Shows a screen of call statistics taken from one of three shared CallStatsProcessor objects held
 * in GlobalParams, chosen in onCreate by the EXTRA_STATS_TYPE intent extra. For non-premium users,
 * onCreate first sets up a banner ad, counts launches in default SharedPreferences and may prepare
 * an interstitial. It then binds each text view and its image button and calls updateView.
 * updateView writes every figure and wires each button to open StatsDetailList with that figure's
 * per-entry list. onResume repeats updateView, and leaving by back or the home action may show the
 * interstitial first, depending on the launch counter.
 */
package com.mitaria.calls;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.action.CustomAction;
import com.mitaria.billing.PurchaseManager;
import com.mitaria.calls.util.CallStatsProcessor;
import com.mitaria.calls.util.Constants;
import com.mitaria.calls.util.GlobalParams;
import com.mitaria.calls.util.Utils;

import java.util.ArrayList;

public class CallStats extends Activity {
	
	/**
	 * Each button opens the detail list for the figure in the text view with the same suffix; the
	 * pairs are matched only by the lookups in onCreate and the wiring in updateView.
	 */
	private ImageButton buttonTotalCallsOut, buttonTotalCallsIn, buttonTotalMissedCalls, buttonTotalCallTime, 
						buttonTotalCallTimeOut, buttonTotalCallTimeIn, buttonAvgCallTime,  buttonAvgCallTimeOut, 
						buttonAvgCallTimeIn, buttonTotalLocalCallTimeIn, buttonTotalLocalCallTimeOut,
						buttonTotalLocalCallsIn, buttonTotalLocalCallsOut, buttonTotalInternationalCallTimeIn,
						buttonTotalInternationalCallTimeOut, buttonTotalInternationalCallsIn, buttonTotalInternationalCallsOut,
						buttonEstimatedCallCost;
	private TextView tvTotalCallsOut, tvTotalCallsIn, tvTotalMissedCalls, tvTotalCallTime, 
					tvTotalCallTimeOut, tvTotalCallTimeIn, tvAvgCallTime,  tvAvgCallTimeOut, 
					tvAvgCallTimeIn, tvTotalLocalCallTimeIn, tvTotalLocalCallTimeOut,
					tvTotalLocalCallsIn, tvTotalLocalCallsOut, tvTotalInternationalCallTimeIn,
					tvTotalInternationalCallTimeOut, tvTotalInternationalCallsIn, tvTotalInternationalCallsOut,
					tvEstimatedCallCost;
	/**
	 * Processor chosen by stats type in onCreate; updateView reads every figure and list from it,
	 * so it must be set before updateView runs.
	 */
	private CallStatsProcessor mCsp;
	private AdView mAdView;
	/**
	 * Reassigned from the intent in onCreate, so this initial value only matters before that.
	 */
	private int mStatsType = Constants.IS_CALL_STATS;
	private static final String ADMOB_INT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	/**
	 * Interstitials are created on runs whose counter is a multiple of this value, and shown only
	 * while the counter is greater than it.
	 */
	private static final int NUM_EXECS_FOR_INT = 6; // specifies how often should the interstitial appear 
	
	private InterstitialAd mInterstitial;
	/**
	 * Launch counter loaded from and saved to preferences in onCreate; it stays 0 for premium
	 * users, which keeps both interstitial checks false.
	 */
	private int mNumExecs = 0;
	
	/**
	 * Creates a fresh interstitial and starts loading it; it is shown later only if isLoaded
	 * reports true, so a slow or failed load just means no ad on exit.
	 */
	private void initAdmobInterstitial() {
		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId(ADMOB_INT_ID);
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitial.loadAd(adRequest);
	}
	
	/**
	 * With a counter of 12, for example, the interstitial was created in onCreate and 12 > 6
	 * holds, so it is shown if loaded. At 6 it was created, but 6 > 6 is false. At 13
	 * mInterstitial is null and the check skips it. Back navigation continues whether or not an ad
	 * appears.
	 */
	@Override
	public void onBackPressed() {
		if (!PurchaseManager.isPremiumVersion(getApplicationContext()) && 
				(mNumExecs > NUM_EXECS_FOR_INT)) {
			if (mInterstitial != null) {
				if (mInterstitial.isLoaded()) {
					mInterstitial.show();
				}
			}
		} 				
		super.onBackPressed();
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_stats);
        mAdView = (AdView) findViewById(R.id.adView);
    	// The banner stays hidden until onAdLoaded fires, so a failed or skipped load leaves no
    	// empty space; premium users never request one.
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
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);				
			// The counter only advances for non-premium users; the first run reads the default 0
			// and stores 1.
			mNumExecs = sp.getInt("num_execs", 0);
			SharedPreferences.Editor editor = sp.edit();
			++mNumExecs;
			editor.putInt("num_execs", mNumExecs);
	       	// commit writes the incremented count synchronously before the activity continues.
	       	editor.commit();	       	
	       	// Runs 6, 12, 18 and so on create an interstitial; on every other run mInterstitial
	       	// stays null.
	       	if (mNumExecs % NUM_EXECS_FOR_INT == 0) {
	       		initAdmobInterstitial();
	       	}
        } 
    	
    	ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);

		// IS_TODAY_STATS shows today's figures, IS_MONTH_STATS the current month, and any other
		// value, including a missing extra, falls back to the filtered range in GlobalParams.csp.
		mStatsType = getIntent().getIntExtra("EXTRA_STATS_TYPE", Constants.IS_CALL_STATS);
		if (mStatsType == Constants.IS_TODAY_STATS) {
			actionBar.setTitle(R.string.today_stats);
			actionBar.removeSubtitle();
			mCsp = GlobalParams.cspToday;	
		} else if (mStatsType == Constants.IS_MONTH_STATS) {
			actionBar.setTitle(R.string.monthly_stats);
			// The month range starts on the first day derived from GlobalParams.firstDayOfTheMonth
			// and ends at GlobalParams.endTime.
			String subTitle = Utils.formatDateNoSecs(Utils.getFirstDayOfMonthDate(GlobalParams.firstDayOfTheMonth)) + " " + 
					getString(R.string.to) + " " + Utils.formatDateNoSecs(GlobalParams.endTime);
			actionBar.setSubtitle(subTitle);
			mCsp = GlobalParams.cspMonth;
		} else {
			actionBar.setTitle(getString(R.string.call_stats));
			String subTitle = Utils.formatDateNoSecs(GlobalParams.startTimeFilter) + " " + getString(R.string.to) + " " +
					Utils.formatDateNoSecs(GlobalParams.endTimeFilter);
			actionBar.setSubtitle(subTitle);
			mCsp = GlobalParams.csp;
		}
		
		// The home action applies the same interstitial rule as onBackPressed, then calls finish
		// directly instead of going through back handling.
		actionBar.addAction(new CustomAction(R.drawable.ic_action_home) {			 
	         @Override
	         public void performAction(View view) {            	 
	        	 if (!PurchaseManager.isPremiumVersion(getApplicationContext()) && 
	        			 (mNumExecs > NUM_EXECS_FOR_INT)) {
	 				if (mInterstitial != null) {
	 					if (mInterstitial.isLoaded()) {
	 						mInterstitial.show();
	 					}
	 				}
	 			}
	            finish();
	         }
	    });   		
		
		// Every lookup must find its view, because updateView uses each field without a null
		// check.
		tvTotalCallsOut = (TextView) findViewById(R.id.tv_total_out_calls);	    
        buttonTotalCallsOut = (ImageButton) findViewById(R.id.button_total_out_calls);	    

        tvTotalCallsIn = (TextView) findViewById(R.id.tv_total_in_calls);	    
        buttonTotalCallsIn = (ImageButton) findViewById(R.id.button_total_in_calls);	    

        tvTotalMissedCalls = (TextView) findViewById(R.id.tv_total_missed_calls);	    
        buttonTotalMissedCalls = (ImageButton) findViewById(R.id.button_total_missed_calls);	    

        tvTotalCallTime = (TextView) findViewById(R.id.tv_total_call_time);	    
        buttonTotalCallTime = (ImageButton) findViewById(R.id.button_total_call_time);	    

        tvTotalCallTimeOut = (TextView) findViewById(R.id.tv_total_call_time_out);	    
        buttonTotalCallTimeOut = (ImageButton) findViewById(R.id.button_total_call_time_out);	    

        tvTotalCallTimeIn = (TextView) findViewById(R.id.tv_total_call_time_in);	    
        buttonTotalCallTimeIn = (ImageButton) findViewById(R.id.button_total_call_time_in);	    


        tvAvgCallTime = (TextView) findViewById(R.id.tv_avg_call_time);	    
        buttonAvgCallTime = (ImageButton) findViewById(R.id.button_avg_call_time);	    

        tvAvgCallTimeOut = (TextView) findViewById(R.id.tv_avg_call_time_out);	    
        buttonAvgCallTimeOut = (ImageButton) findViewById(R.id.button_avg_call_time_out);	    

        tvAvgCallTimeIn = (TextView) findViewById(R.id.tv_avg_call_time_in);	    
        buttonAvgCallTimeIn = (ImageButton) findViewById(R.id.button_avg_call_time_in);	    
        
        tvTotalLocalCallTimeIn = (TextView) findViewById(R.id.tv_total_local_call_time_in);	    
        buttonTotalLocalCallTimeIn = (ImageButton) findViewById(R.id.button_total_local_call_time_in);	    

        tvTotalLocalCallTimeOut = (TextView) findViewById(R.id.tv_total_local_call_time_out);	    
        buttonTotalLocalCallTimeOut = (ImageButton) findViewById(R.id.button_total_local_call_time_out);	    

        tvTotalLocalCallsIn = (TextView) findViewById(R.id.tv_total_local_calls_in);	    
        buttonTotalLocalCallsIn = (ImageButton) findViewById(R.id.button_total_local_calls_in);	    

        tvTotalLocalCallsOut = (TextView) findViewById(R.id.tv_total_local_calls_out);	    
        buttonTotalLocalCallsOut = (ImageButton) findViewById(R.id.button_total_local_calls_out);	    

        tvTotalInternationalCallTimeIn = (TextView) findViewById(R.id.tv_total_international_call_time_in);	    
        buttonTotalInternationalCallTimeIn = (ImageButton) findViewById(R.id.button_total_international_call_time_in);	    

        tvTotalInternationalCallTimeOut = (TextView) findViewById(R.id.tv_total_international_call_time_out);	    
        buttonTotalInternationalCallTimeOut = (ImageButton) findViewById(R.id.button_total_international_call_time_out);	    

        tvTotalInternationalCallsIn = (TextView) findViewById(R.id.tv_total_international_calls_in);	    
        buttonTotalInternationalCallsIn = (ImageButton) findViewById(R.id.button_total_international_calls_in);	    

        tvTotalInternationalCallsOut = (TextView) findViewById(R.id.tv_total_international_calls_out);	    
        buttonTotalInternationalCallsOut = (ImageButton) findViewById(R.id.button_total_international_calls_out);	    

        tvEstimatedCallCost = (TextView) findViewById(R.id.tv_estimated_call_cost);	    
        buttonEstimatedCallCost = (ImageButton) findViewById(R.id.button_estimated_call_cost);	    
        
        // On first display this runs here and again from onResume right after, so the figures are
        // written twice.
        updateView();
    }

    /**
     * Counts are converted with String.valueOf, while time and average figures come back from the
     * processor as ready-made Strings. Each button gets a new listener holding the list returned
     * at this moment, so rerunning the method refreshes both the shown values and the lists passed
     * to the detail screen.
     */
    private void updateView() {
    	tvTotalCallsOut.setText(String.valueOf(mCsp.getTotalOutCalls()));
        buttonTotalCallsOut.setOnClickListener(getButtonOnClickListener(getString(R.string.total_calls_out), 
        		mCsp.getListMostCalled()));

        tvTotalCallsIn.setText(String.valueOf(mCsp.getTotalInCalls()));
        buttonTotalCallsIn.setOnClickListener(getButtonOnClickListener(getString(R.string.total_calls_in), 
        		mCsp.getListMostReceivedCalls()));

        tvTotalMissedCalls.setText(String.valueOf(mCsp.getTotalMissedCalls()));
        buttonTotalMissedCalls.setOnClickListener(getButtonOnClickListener(getString(R.string.total_missed_calls), 
        		mCsp.getListMostMissedCalls()));

        tvTotalCallTime.setText(mCsp.getTotalCallTime());
        buttonTotalCallTime.setOnClickListener(getButtonOnClickListener(getString(R.string.total_call_time), 
        		mCsp.getListTotalCallTime()));

        tvTotalCallTimeOut.setText(mCsp.getTotalOutCallTime());
        buttonTotalCallTimeOut.setOnClickListener(getButtonOnClickListener(getString(R.string.total_call_time_out), 
        		mCsp.getListTotalCalledTime()));

        tvTotalCallTimeIn.setText(mCsp.getTotalReceivedCallTime());
        buttonTotalCallTimeIn.setOnClickListener(getButtonOnClickListener(getString(R.string.total_call_time_in), 
        		mCsp.getListTotalReceivedCallsTime()));
        
        tvAvgCallTime.setText(mCsp.getAvgCallTime());
        buttonAvgCallTime.setOnClickListener(getButtonOnClickListener(getString(R.string.avg_call_time), 
        		mCsp.getListAvgCallTime()));

        tvAvgCallTimeOut.setText(mCsp.getAvgOutCallTime());
        buttonAvgCallTimeOut.setOnClickListener(getButtonOnClickListener(getString(R.string.avg_call_time_out), 
        		mCsp.getListAvgCalledTime()));

        tvAvgCallTimeIn.setText(mCsp.getAvgReceivedCallTime());
        buttonAvgCallTimeIn.setOnClickListener(getButtonOnClickListener(getString(R.string.avg_call_time_in), 
        		mCsp.getListAvgReceivedCallsTime()));
        
        tvTotalLocalCallTimeIn.setText(mCsp.getTotalLocalCallTimeIn());
        buttonTotalLocalCallTimeIn.setOnClickListener(getButtonOnClickListener(getString(R.string.total_local_call_time_in), 
        		mCsp.getListTotalLocalCallTimeIn()));

        tvTotalLocalCallTimeOut.setText(mCsp.getTotalLocalCallTimeOut());
        buttonTotalLocalCallTimeOut.setOnClickListener(getButtonOnClickListener(getString(R.string.total_local_call_time_out), 
        		mCsp.getListTotalLocalCallTimeOut()));

        tvTotalLocalCallsIn.setText(String.valueOf(mCsp.getTotalLocalCallsIn()));
        buttonTotalLocalCallsIn.setOnClickListener(getButtonOnClickListener(getString(R.string.total_local_calls_in), 
        		mCsp.getListTotalLocalCallsIn()));
        
        tvTotalLocalCallsOut.setText(String.valueOf(mCsp.getTotalLocalCallsOut()));
        buttonTotalLocalCallsOut.setOnClickListener(getButtonOnClickListener(getString(R.string.total_local_calls_out), 
        		mCsp.getListTotalLocalCallsOut()));

        tvTotalInternationalCallTimeIn.setText(mCsp.getTotalInternationalCallTimeIn());
        buttonTotalInternationalCallTimeIn.setOnClickListener(getButtonOnClickListener(getString(R.string.total_international_call_time_in), 
        		mCsp.getListTotalInternationalCallTimeIn()));

        tvTotalInternationalCallTimeOut.setText(mCsp.getTotalInternationalCallTimeOut());
        buttonTotalInternationalCallTimeOut.setOnClickListener(getButtonOnClickListener(getString(R.string.total_international_call_time_out), 
        		mCsp.getListTotalInternationalCallTimeOut()));

        tvTotalInternationalCallsIn.setText(String.valueOf(mCsp.getTotalInternationalCallsIn()));
        buttonTotalInternationalCallsIn.setOnClickListener(getButtonOnClickListener(getString(R.string.total_international_calls_in), 
        		mCsp.getListTotalInternationalCallsIn()));
        
        tvTotalInternationalCallsOut.setText(String.valueOf(mCsp.getTotalInternationalCallsOut()));
        buttonTotalInternationalCallsOut.setOnClickListener(getButtonOnClickListener(getString(R.string.total_international_calls_out), 
        		mCsp.getListTotalInternationalCallsOut()));
        
        // The cost rows appear only when the tariff settings enable cost calculation; otherwise
        // both the label row and the value row are hidden and no cost figure is read.
        if (GlobalParams.tp.isCalcCost()) {
        	findViewById(R.id.tablerow_estimated_call_cost).setVisibility(View.VISIBLE);
        	findViewById(R.id.tablerow_estimated_call_cost_vals).setVisibility(View.VISIBLE);
        	// The cost is formatted with the currency from the same tariff settings.
        	String estCost = Utils.getFormatedTariff(mCsp.getEstimatedCallCost(), GlobalParams.tp.getCurrency());
        	tvEstimatedCallCost.setText(estCost);
            buttonEstimatedCallCost.setOnClickListener(getButtonOnClickListener(getString(R.string.estimated_call_cost), 
            		mCsp.getListEstimatedCallCost()));
        } else {
        	findViewById(R.id.tablerow_estimated_call_cost).setVisibility(View.GONE);
        	findViewById(R.id.tablerow_estimated_call_cost_vals).setVisibility(View.GONE);
 
        }
    }
    
	
	/**
	 * Builds a listener that starts StatsDetailList with the figure name as its title and the
	 * entries as a parcelable list; both are captured when the listener is built, not when it is
	 * clicked.
	 */
	private View.OnClickListener getButtonOnClickListener(final String statName, final ArrayList<? extends Parcelable> list) {
   		return new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			Intent i = new Intent(CallStats.this, StatsDetailList.class);
    			i.putExtra("EXTRA_STAT_NAME", statName);
    			i.putParcelableArrayListExtra("EXTRA_LIST_STATS", list);
    			startActivity(i);
    		}
		};
    	
    }
    
    @Override
    public void onResume() {
       	// Refreshes from the processor object captured in onCreate, so changes made inside that
       	// object appear on return, but a different object later assigned in GlobalParams is not
       	// picked up.
       	updateView();
    	super.onResume();
    }
    
}

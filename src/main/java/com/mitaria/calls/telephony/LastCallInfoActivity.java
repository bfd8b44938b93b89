/*
 * Shows a summary screen for the most recent call: its number, name, type, duration and optional
 * cost, plus per-number counts for today and the current billing month, with buttons to dial,
 * text, email or open the contact. onCreate reads preferences and binds views. It starts loading
 * only once the ad has loaded or failed, or at once for premium users. A background task queries
 * the call log and contacts, and its results fill the views on the main thread. The activity
 * finishes whenever it stops, on back, or when no last call exists.
 */
package com.mitaria.calls.telephony;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mitaria.billing.PurchaseManager;
import com.mitaria.calls.Main;
import com.mitaria.calls.R;
import com.mitaria.calls.contacts.ContactAccessor;
import com.mitaria.calls.domain.CallElem;
import com.mitaria.calls.domain.ContactStats;
import com.mitaria.calls.domain.TariffPreferences;
import com.mitaria.calls.util.ContactUtils;
import com.mitaria.calls.util.Utils;

/**
 * The preference values set in onCreate are read later by the background task's callbacks, so
 * onCreate must set them before showLastCallActivity runs.
 */
public class LastCallInfoActivity extends Activity {
	
	//UI
		private TextView mTvLastCallCost;
		private TextView mTvPhoneNum;
		private TextView mTvName;
		private TextView mTvDuration;
		private TextView mTvDurationRounded;
		private TextView mTvOutCallsToday;
		private TextView mTvInCallsToday;
		private TextView mTvMissedCallsToday;
		private TextView mTvCallPriceToday;
		private TextView mTvOutCallsThisMonth;
		private TextView mTvInCallsThisMonth;
		private TextView mTvMissedCallsThisMonth;
		private TextView mTvCallPriceThisMonth;
		private ImageView mImgContactPhoto;
		private ImageView mImgCallType;
		private ImageButton mButtonMoreStats;
		private ImageButton mButtonContact;
		private ImageButton mButtonSms;
		private ImageButton mButtonEmail; 
		private ImageButton mButtonCall;
		private Bitmap mContactBmp;
		
		//AdMob
		private AdView mAdView;
		
		/**
		 * Default shared preferences, read again when costing the call to get the international
		 * prefix.
		 */
		private SharedPreferences mPrefs;
		/**
		 * Loading dialog shown from creation until the views are filled; set to null once
		 * dismissed.
		 */
		private ProgressDialog pd;
		
		/**
		 * Day of the month on which the billing month starts, passed to the contact statistics
		 * query; stays 1 when the preference is not a number.
		 */
		private int mFirstDayOfTheMonth = 1;
		/**
		 * When false, the cost views are hidden rather than filled.
		 */
		private boolean mCalcCost = false;
		private String mCurrency = "";
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.last_call_info);
			
			// The dialog is indeterminate and cannot be cancelled, so the user waits until the
			// data is loaded or the screen closes.
			pd = ProgressDialog.show(this, null, getString(R.string.loading), true, false);
			
			mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			mCalcCost = mPrefs.getBoolean("calc_cost", false);
			
			try {
				// A value such as "x" throws here, and the default of 1 is kept while a toast
				// reports the bad setting.
				mFirstDayOfTheMonth = Integer.valueOf(mPrefs.getString("month_start", "1"));
			} catch(NumberFormatException e) {
				Toast.makeText(getApplicationContext(), getString(R.string.error_month_start), Toast.LENGTH_LONG).show();
			}
			
			mCurrency = mPrefs.getString("currency", "");
			
			mImgContactPhoto = (ImageView)findViewById(R.id.img_contact);
			mImgCallType = (ImageView)findViewById(R.id.img_call_type);
			mTvName = (TextView)findViewById(R.id.text_name);
			mTvPhoneNum = (TextView)findViewById(R.id.text_phonenum);
			mTvDuration = (TextView)findViewById(R.id.text_duration);
			mTvDurationRounded = (TextView)findViewById(R.id.text_duration_rounded);
			mTvLastCallCost = (TextView)findViewById(R.id.text_last_call_cost);
			
			mTvOutCallsToday = (TextView)findViewById(R.id.text_out_calls_today);
			mTvInCallsToday = (TextView)findViewById(R.id.text_in_calls_today);
			mTvMissedCallsToday = (TextView)findViewById(R.id.text_missed_calls_today);
			mTvCallPriceToday = (TextView)findViewById(R.id.text_call_price_today);
			
			mTvOutCallsThisMonth = (TextView)findViewById(R.id.text_out_calls_this_month);
			mTvInCallsThisMonth = (TextView)findViewById(R.id.text_in_calls_this_month);
			mTvMissedCallsThisMonth = (TextView)findViewById(R.id.text_missed_calls_this_month);
			mTvCallPriceThisMonth = (TextView)findViewById(R.id.text_call_price_this_month);
			
			mButtonMoreStats = (ImageButton)findViewById(R.id.btn_more_stats);
			mButtonContact = (ImageButton)findViewById(R.id.btn_contact);
			mButtonSms = (ImageButton)findViewById(R.id.btn_sms);
			mButtonCall = (ImageButton)findViewById(R.id.btn_call);
			mButtonEmail = (ImageButton)findViewById(R.id.btn_email);
			
			// The ad view starts hidden and becomes visible only after an ad loads, so a failed
			// request leaves no empty space.
			mAdView = (AdView)findViewById(R.id.adView);
			mAdView.setVisibility(View.GONE);
			if(!PurchaseManager.isPremiumVersion(getApplicationContext())) {
				AdRequest adRequest = new AdRequest.Builder()
			      .addTestDevice("E18361680EF7303EAFA311834253D8B9").build();
				mAdView.loadAd(adRequest);
				// Both callbacks start the same data load, so the screen fills whether or not an
				// ad arrives.
				mAdView.setAdListener(new AdListener() {
					
					@Override
					public void onAdLoaded() {
						mAdView.setVisibility(View.VISIBLE);
						showLastCallActivity();
					}
					
					@Override
					public void onAdFailedToLoad(int errorCode) {
						showLastCallActivity();
					}
				});
			} else {
				// Premium users make no ad request, so loading starts right away.
				showLastCallActivity();
			}
		}
		
		/**
		 * Runs one AsyncTask. onPreExecute and onPostExecute touch views and preferences on the
		 * main thread, while doInBackground runs the content queries off it.
		 */
		private void showLastCallActivity() {
			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
				
				// Results of the background step are kept in task fields so onPostExecute can read
				// them; each stays null when its lookup finds nothing.
				private TariffPreferences tp;
				private CallElem ce = null;
				private ContactStats cs = null;
				private Context ctx = LastCallInfoActivity.this;
				private String contactId = null;
				private String contactEmail = null;
				
				@Override
				protected void onPreExecute() {
					// Built on the main thread before the query, because the statistics need it to
					// compute accumulated costs.
					tp = new TariffPreferences(ctx, mPrefs);
				}
				
				@Override
				protected Void doInBackground(Void... arg0) {
					//Retrieve last call infos
					ce = ContactUtils.getLastCallElem(ctx);
					// Without a last call nothing else is queried, so cs, contactId and
					// contactEmail stay null.
					if(ce != null) {
						cs = ContactUtils.getContactStats(ctx, ce.getPhoneNum(), mFirstDayOfTheMonth, tp);
						
						// The email is looked up only for numbers matched to a saved contact.
						contactId = ContactAccessor.getContactIdByPhoneNum(getContentResolver(), ce.getPhoneNum());
						if(contactId != null) {
							contactEmail = ContactAccessor.getContactEmailById(getContentResolver(), contactId);
						}
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(Void v) {
					// The email button is hidden even when the screen is about to close.
					if(contactEmail == null) {
						mButtonEmail.setVisibility(View.GONE);
					}
					
					// With no last call, there is nothing to show: the screen closes and onStop
					// dismisses the loading dialog.
					if(ce != null) {
						mImgCallType.setImageResource(ContactUtils.getCallTypeImg(ce.getType()));
						mTvName.setText(ce.getName());
						mTvPhoneNum.setText(ce.getPhoneNum());
						// formatElapsedTime takes seconds, so 95 gives "01:35"; the rounded
						// duration follows in brackets after a tilde.
						String txtDuration = DateUtils.formatElapsedTime(ce.getDurationNotRounded());
						mTvDuration.setText(txtDuration);
						String txtDurationRounded = "(~" + Utils.formatDurationToMinutes(ce.getDuration()) + ")";
						mTvDurationRounded.setText(txtDurationRounded);
						
						// The photo is loaded on the main thread; without one, the layout's
						// default image stays.
						mContactBmp = ContactUtils.getContactPhoto(ctx, ce.getPhoneNum());
						if(mContactBmp != null) {
							mImgContactPhoto.setImageBitmap(mContactBmp);
							mImgContactPhoto.setAdjustViewBounds(true);
						}
						
						//Today row
						String todayOutCalls = cs.getNumOutCallsToday() + " - " +
								DateUtils.formatElapsedTime(cs.getTimeOutCallsToday()) + " (~" + 
								Utils.formatDurationToMinutes(cs.getTimeOutCallsRoundedToday()) + ")";
						// Each row reads as count, exact time, then rounded time; for example, 3
						// calls totalling 125 seconds start as "3 - 02:05".
						mTvOutCallsToday.setText(todayOutCalls);
						
						String todayInCalls = cs.getNumInCallsToday() + " - " +
								DateUtils.formatElapsedTime(cs.getTimeInCallsToday()) + " (~" +
								Utils.formatDurationToMinutes(cs.getTimeInCallsRoundedToday()) + ")";
						mTvInCallsToday.setText(todayInCalls);
						
						mTvMissedCallsToday.setText(String.valueOf(cs.getNumMissedCallsToday()));
						
						
						//This month row
						String thisMonthOutCalls = cs.getNumOutCallsThisMonth() + " - " +
								DateUtils.formatElapsedTime(cs.getTimeOutCallsThisMonth()) + " (~" +
								Utils.formatDurationToMinutes(cs.getTimeOutCallsRoundedThisMonth()) + ")";
						mTvOutCallsThisMonth.setText(thisMonthOutCalls);
						
						String thisMonthInCalls = cs.getNumInCallsThisMonth() + " - " +
								DateUtils.formatElapsedTime(cs.getTimeInCallsThisMonth()) + " (~" +
								Utils.formatDurationToMinutes(cs.getTimeInCallsRoundedThisMonth()) + ")";
						mTvInCallsThisMonth.setText(thisMonthInCalls);
						
						mTvMissedCallsThisMonth.setText(String.valueOf(cs.getNumMissedCallsThisMonth()));
						
						
						//Costs
						if(mCalcCost) {
							// Only outgoing calls are costed; incoming and missed calls show a
							// formatted zero.
							float fCostLastCall = 0;
							if(ce.getType() == android.provider.CallLog.Calls.OUTGOING_TYPE) {
								String intPrefix = mPrefs.getString("int_prefix", null);
								// The exact duration, and whether the number counts as
								// international under the stored prefix, decide the tariff; the
								// prefix is null when the preference is unset and is passed on as
								// is.
								fCostLastCall = tp.calculateTariff(ce.getDurationNotRounded(), Utils.isInternationalNum(ce.getPhoneNum(), intPrefix));
							}
							
							String sCostLastCall = Utils.getFormatedTariff(fCostLastCall, mCurrency);
							mTvLastCallCost.setText(sCostLastCall);
							
							String costToday = Utils.getFormatedTariff(cs.getAccumulatedCostToday(), mCurrency);
							mTvCallPriceToday.setText(costToday);
							
							String costThisMonth = Utils.getFormatedTariff(cs.getAccumulatedCostThisMonth(), mCurrency);
							mTvCallPriceThisMonth.setText(costThisMonth);
							
						} else {
							// Hides the whole last-call cost row and the cost columns of both
							// summary rows.
							findViewById(R.id.ll_last_call_cost).setVisibility(View.GONE);
							mTvCallPriceToday.setVisibility(View.GONE);
							mTvCallPriceThisMonth.setVisibility(View.GONE);
						}
						
						
						//Buttons
						//Open main activity for this number
						mButtonMoreStats.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// CLEAR_TOP reuses a running main screen and drops activities
								// above it; the extra tells it which number to show.
								Intent i = new Intent(LastCallInfoActivity.this, Main.class);
								i.putExtra("EXTRA_PHONE_NUM", ce.getPhoneNum());
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								
							}
						});
						
						//Open contacts details
						mButtonContact.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A known contact opens its details, while an unknown number goes
								// to the contacts app's show-or-create screen for that number.
								if(contactId != null) {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
									intent.setData(uri);
									startActivity(intent);
								} else {
									Uri lookupUri = Uri.fromParts("tel", ce.getPhoneNum(), null);
									Intent i = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", lookupUri);
									startActivity(i);
								}
							}
						});
						
						mButtonSms.setOnClickListener(new View.OnClickListener() {
							@Override
							@SuppressLint("NewApi")
							public void onClick(View v) {
								Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
								
								// From API 19 the intent targets the default SMS app when one is
								// set.
								if (Build.VERSION.SDK_INT >= 19) {
									// Get default sms app on phone
									String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(LastCallInfoActivity.this);

									sendIntent.setType("text/plain");
									sendIntent.setData(Uri.parse("smsto:" + Uri.encode(ce.getPhoneNum())));
									if (defaultSmsPackageName != null) {
										// Can be null in case that there is no default, then the user would be able to choose
										// any app that support this intent.
										sendIntent.setPackage(defaultSmsPackageName);
									}
								}
								else {
									// Older versions leave the choice of app to the system.
									sendIntent.setData(Uri.parse("smsto:" + Uri.encode(ce.getPhoneNum())));
								}
								
								startActivity(sendIntent); 
							}
						});
						
						mButtonCall.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Uri lookupUri = Uri.fromParts("tel", ce.getPhoneNum(), null);
								Intent i = new Intent(Intent.ACTION_DIAL, lookupUri);
				                // ACTION_DIAL only fills in the dialer; the user still places the
				                // call.
				                startActivity(i);
							}
						});
						
						if(contactEmail != null) {
							mButtonEmail.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Uri lookupUri = Uri.fromParts("mailto", contactEmail, null);
									Intent i = new Intent(Intent.ACTION_SENDTO, lookupUri);
									// A chooser lets the user pick the mail app each time.
									startActivity(Intent.createChooser(i, "email"));
								}
							});
						}
						
						// The main layout is revealed only after every view is filled, so the user
						// never sees partly filled fields.
						findViewById(R.id.last_call_main).setVisibility(View.VISIBLE);
						
						// Any exception from dismissing is ignored, and pd then keeps its old
						// value.
						try {
							pd.dismiss();
							pd = null;
						} catch(Exception e) { }
					} else {
						finish();
					}
					
					
				}
			};
			task.execute();
		}
		
		@Override
		public void onPause() {
			super.onPause();
		}
		
		@Override
		public void onStop() {
			// After onPostExecute has dismissed the dialog, pd is null and the resulting exception
			// is caught here.
			try {
				pd.dismiss();
				pd = null;
			} catch(Exception e) {}
			super.onStop();
			// Because the activity finishes on every stop, leaving the screen by any route, even
			// home, closes it instead of keeping it in the back stack.
			finish();
		}
		
		@Override
		public void onBackPressed() {
			// Back simply closes this screen, with the same outcome as leaving it any other way.
			finish();
		}
	}

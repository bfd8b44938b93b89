/*
 * Shows a donation screen that sells one product through the anjlab BillingProcessor. onCreate
 * builds the processor and keeps the purchase and restore buttons disabled until
 * onBillingInitialized enables them. Purchase results come back through onActivityResult, which
 * passes them to the processor, and onProductPurchased sets the premium flag through
 * PurchaseManager, thanks the user and closes the screen. The processor is released in onDestroy.
 */
package com.mitaria.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.mitaria.calls.R;

public class BillingActivity extends Activity implements View.OnClickListener,
		BillingProcessor.IBillingHandler  {

	private static final String PRODUCT_ID = "donate_1";
	private static final String LIC_KEY = "YOUR_LICENSE_KEY";
	private static final String TAG = "BillingActivity";

	private Button mNoThanksButton;
	private Button mPurchaseButton;
	private Button mRestoreButton;
	
	BillingProcessor bp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.billing_activity);

		// Open the store
		bp = new BillingProcessor(this, LIC_KEY, this);

		mPurchaseButton = (Button) findViewById(R.id.button_pro);
		// Stays disabled so no purchase can start before the processor reports it is ready.
		mPurchaseButton.setEnabled(false);
		mPurchaseButton.setOnClickListener(this);

		mRestoreButton = (Button) findViewById(R.id.button_retore);
		mRestoreButton.setEnabled(false);
		mRestoreButton.setOnClickListener(this);
		
		mNoThanksButton = (Button) findViewById(R.id.button_no_thanks);
		mNoThanksButton.setOnClickListener(this);
	}


	@Override
	protected void onDestroy() {
		if (bp != null) 
			bp.release();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		if (v == mPurchaseButton || v == mRestoreButton) {
			// The restore button starts the same purchase call as the purchase button.
			bp.purchase(this, PRODUCT_ID);
		} else if (v == mNoThanksButton) {
			this.finish();
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		// The processor takes the results it recognizes; any other result goes to the superclass.
		if (!bp.handleActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBillingInitialized() {
		mPurchaseButton.setEnabled(true);
		mRestoreButton.setEnabled(true);
	}

	@Override
	public void onProductPurchased(String productId,
			TransactionDetails transactionDetail)
	{
		// Other product ids are ignored and the screen stays open.
		if (productId.equals(PRODUCT_ID)) {
			PurchaseManager.setPremiumVersion(getApplicationContext(), true);
			Toast.makeText(getApplicationContext(), R.string.thank_you, Toast.LENGTH_LONG)
			.show();
			finish();
		}
	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {
		// Code 110 is only logged; any other code is also shown in a toast.
		if (errorCode != 110) {
			String message = getString(R.string.iab_error) + " " + errorCode;
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
		}
		// Every error code is logged, including 110.
		Log.e(TAG, "onBillingError: " + Integer.toString(errorCode));
	}

	@Override
	public void onPurchaseHistoryRestored() {

	}
}

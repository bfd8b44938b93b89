/*
 * Loads call tariff settings from SharedPreferences and computes the cost of a single call from
 * its duration. setFromPrefs fills the local and international setup cost, per-minute cost and
 * charging flags, plus the currency. calculateTariff then picks one of the two sets through its
 * isInternational flag. The fields are the only shared state, so settings must be loaded by the
 * constructor, setFromPrefs or the setters before costs are computed; with the defaults every cost
 * is zero.
 */
package com.mitaria.calls.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.mitaria.calls.R;

public class TariffPreferences {
	/**
	 * Preference key that setFromPrefs reads for the currency string.
	 */
	public static final String PREF_CURRENCY = "currency";

    private boolean calcCost = false;

    private float costLocalSetup = 0;
    private float costLocalMinute = 0;
    private boolean chargeLocalCallPerSec = false;
    private boolean chargeLocalCallFirstMinFull = false;

    private float costIntSetup = 0;
    private float costIntMinute = 0;
    private boolean chargeIntCallPerSec = false;
    private boolean chargeIntCallFirstMinFull = false;

    private String currency = "";

    public TariffPreferences() {
    }

    public TariffPreferences(Context ctx, SharedPreferences prefs) {
    	setFromPrefs(ctx, prefs);
    }

    /**
     * Reads the settings only when calc_cost is true; otherwise the other fields keep whatever
     * values they held before, from an earlier load or from the setters.
     */
    public void setFromPrefs(Context ctx, SharedPreferences prefs) {
    	calcCost = prefs.getBoolean("calc_cost", false);
    	if (calcCost) {
        	try {
        		// Costs are stored as strings; a value that does not parse shows a long toast,
        		// leaves this field at its previous value, and loading goes on with the next key.
        		costLocalSetup = Float.valueOf(prefs.getString("local_setup", "0"));
            } catch (NumberFormatException e) {
            	Toast.makeText(ctx, ctx.getString(R.string.local_setup_error), Toast.LENGTH_LONG).show();
            }
        	try {
        		costLocalMinute = Float.valueOf(prefs.getString("local_minute", "0"));
            } catch (NumberFormatException e) {
            	Toast.makeText(ctx, ctx.getString(R.string.local_minute_error), Toast.LENGTH_LONG).show();
            }
            chargeLocalCallPerSec = prefs.getBoolean("local_charge_per_second", false);
            chargeLocalCallFirstMinFull = prefs.getBoolean("local_charge_first_minute_full", false);

        	try {
        		costIntSetup = Float.valueOf(prefs.getString("int_setup", "0"));
            } catch (NumberFormatException e) {
            	Toast.makeText(ctx, ctx.getString(R.string.int_setup_error), Toast.LENGTH_LONG).show();
            }
        	try {
        		costIntMinute = Float.valueOf(prefs.getString("int_minute", "0"));
            } catch (NumberFormatException e) {
            	Toast.makeText(ctx, ctx.getString(R.string.int_minute_error), Toast.LENGTH_LONG).show();
            }
            chargeIntCallPerSec = prefs.getBoolean("int_charge_per_second", false);
            chargeIntCallFirstMinFull = prefs.getBoolean("int_charge_first_minute_full", false);

            // An absent currency key gives an empty string.
            currency = prefs.getString(PREF_CURRENCY, "");
    	}
    }

    /**
     * Returns the cost of a call lasting lDur seconds, and zero for a zero duration; the setup
     * cost is added once to any non-zero call.
     */
    public float calculateTariff(long lDur, boolean isInternational) {
    	float fTariff = 0;

    	if (lDur == 0)
    		return 0;

		// Starts from the local tariff and swaps in the international one when asked, so both
		// branches below read the same four locals.
		float costSetup = costLocalSetup;
		float costPerMinute = costLocalMinute;
		boolean chargePerSec = chargeLocalCallPerSec;
		boolean chargeFirstMinFull = chargeLocalCallFirstMinFull;
    	if (isInternational) {
			costSetup = costIntSetup;
			costPerMinute = costIntMinute;
			chargePerSec = chargeIntCallPerSec;
			chargeFirstMinFull = chargeIntCallFirstMinFull;
    	}

		fTariff = costSetup;
		if (chargePerSec) {
			float costPerSecond = costPerMinute/60;
			// Example with setup 0.10 and 0.60 a minute for a 30 s call: per-second billing gives
			// 0.10 + 30 × 0.01 = 0.40, while first-minute-full gives 0.10 + 0.60 = 0.70, because
			// no time is left after the first 60 s.
			if (chargeFirstMinFull) {
				fTariff += costPerMinute; // The first minute has a fixed price

				// 60 sec is already charged
				if ((lDur - 60) > 0)
					fTariff += (lDur - 60) * costPerSecond;
			} else {
				fTariff += lDur * costPerSecond; // All call duration is charged as seconds
			}
		} else {
			// Each started minute is charged integrally
			long iMinDur = lDur / 60; // Number of full minutes

			// If there are seconds in the tail of the call, charge the final fraction too
			if ((lDur - (iMinDur * 60)) > 0)
				iMinDur++;

			// For 125 s: 125 / 60 = 2 full minutes, 5 s remain so 3 minutes are billed, giving
			// 0.10 + 3 × 0.60 = 1.90.
			fTariff += (iMinDur * costPerMinute);
		}

    	return fTariff;
    }

    public double getCostLocalSetup() {
        return costLocalSetup;
    }

    public void setCostLocalSetup(float costLocalSetup) {
        this.costLocalSetup = costLocalSetup;
    }

    public float getCostLocalMinute() {
        return costLocalMinute;
    }

    public void setCostLocalMinute(float costLocalMinute) {
        this.costLocalMinute = costLocalMinute;
    }

    public boolean isChargeLocalCallPerSec() {
        return chargeLocalCallPerSec;
    }

    public void setChargeLocalCallPerSec(boolean chargeLocalCallPerSec) {
        this.chargeLocalCallPerSec = chargeLocalCallPerSec;
    }

    public float getCostIntSetup() {
        return costIntSetup;
    }

    public void setCostIntSetup(float costIntSetup) {
        this.costIntSetup = costIntSetup;
    }

    public double getCostIntMinute() {
        return costIntMinute;
    }

    public void setCostIntMinute(float costIntMinute) {
        this.costIntMinute = costIntMinute;
    }

    public boolean isChargeIntCallPerSec() {
        return chargeIntCallPerSec;
    }

    public void setChargeIntCallPerSec(boolean chargeIntCallPerSec) {
        this.chargeIntCallPerSec = chargeIntCallPerSec;
    }

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public boolean isCalcCost() {
		return calcCost;
	}

	public void setCalcCost(boolean calcCost) {
		this.calcCost = calcCost;
	}

	/**
	 * Hash and equals cover the same fields, so equal objects hash alike; floats are compared by
	 * bit pattern in both, which keeps the two consistent.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (calcCost ? 1231 : 1237);
		result = prime * result + (chargeIntCallPerSec ? 1231 : 1237);
		result = prime * result + (chargeLocalCallPerSec ? 1231 : 1237);
		result = prime * result + Float.floatToIntBits(costIntMinute);
		result = prime * result + Float.floatToIntBits(costIntSetup);
		result = prime * result + Float.floatToIntBits(costLocalMinute);
		result = prime * result + Float.floatToIntBits(costLocalSetup);
		result = prime * result + ((currency == null) ? 0 : currency.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TariffPreferences other = (TariffPreferences) obj;
		if (calcCost != other.calcCost)
			return false;
		if (chargeIntCallPerSec != other.chargeIntCallPerSec)
			return false;
		if (chargeLocalCallPerSec != other.chargeLocalCallPerSec)
			return false;
		if (Float.floatToIntBits(costIntMinute) != Float.floatToIntBits(other.costIntMinute))
			return false;
		if (Float.floatToIntBits(costIntSetup) != Float.floatToIntBits(other.costIntSetup))
			return false;
		if (Float.floatToIntBits(costLocalMinute) != Float.floatToIntBits(other.costLocalMinute))
			return false;
		if (Float.floatToIntBits(costLocalSetup) != Float.floatToIntBits(other.costLocalSetup))
			return false;
		// currency may be null after setCurrency(null), so it gets a null-aware check.
		if (currency == null) {
			if (other.currency != null)
				return false;
		} else if (!currency.equals(other.currency))
			return false;
		return true;
	}
}

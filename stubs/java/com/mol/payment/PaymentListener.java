/* Stand-in for the MOL payment SDK: receives a payment's outcome ("result" "A10000" = paid). */
package com.mol.payment;

import android.os.Bundle;

public interface PaymentListener {
	void onBack(int requestCode, Bundle data);
}

/* Stand-in for the JCard payment SDK: receives the outcome of a payment. */
package com.jcard.listener;

import com.jcard.vo.JCardResultVo;

public interface JCardListener {
	void onSuccess(JCardResultVo vo);

	void onError(JCardResultVo vo);

	void onConnTimeout();

	void onCancel();

	void onError(String message);
}

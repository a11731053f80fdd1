/*
 * Callback pair that reports either success or failure with the throwable that caused it.
 */
package com.talrarix.push;

public interface PushActionListener {
	
	public void onSuccess();
	
	public void onFailure(Throwable throwable);

}

package com.NordaRia.models;

import java.io.Serializable;

/**
 * What ActivityStartPlugin hands to NativeWebView under the extra "webview_para".
 */
public class ContextData implements Serializable {

	/**
	 * Intent extras carry this serialized; the fixed id keeps the sender and the reader agreeing.
	 */
	private static final long serialVersionUID = 1L;

	public String mAction;

	public String mUrl;

	public String mTitle;

	public String mUsername;
}

package com.NordaRia.lapp.manager;

/**
 * LAPPException为执行操作时抛出的异常
 * 
 */
public class LAPPException extends Exception {

	private static final long serialVersionUID = -1922380744766136972L;

	/**
	 * @param e 需要转换成轻应用异常的异常对象。
	 */
	public LAPPException(Exception e) {
		// Only the message is kept. The cause and its stack trace are dropped.
		super(e.getMessage());
	}

	/**
	 * @param msg 异常信息。
	 */
	public LAPPException(String msg) {
		super(msg);
	}
}

/*
 * Receives messages as a topic with a raw byte payload, and is told when the connection drops.
 */
package com.talrarix.push;

public interface PushCallback{

	public void onMessage(String topic, byte[] message);
	
	public void onConnectionLost();
	
}

/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no package registry serves: only the
 * members the game calls. On a phone the device's own implementation takes its place; the
 * emulator has no "sms" protocol, so Connector.open("sms://...") fails there.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection
{
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message message) throws IOException;
}

/*
 * Stand-in for the phone's SMS service: the "sms" connection that MicroEmulator's Connector looks
 * up by name. Sending prints the number and the text on standard output, one line, so a user or
 * a test can read what the phone would have texted.
 */
package org.microemu.cldc.sms;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

	private String address;

	public javax.microedition.io.Connection open(String name) {
		Connection connection = new Connection();
		connection.address = name;
		return connection;
	}

	/**
	 * The type is ignored and a text message always results, whereas WMA rejects unknown types.
	 */
	public Message newMessage(String type) {
		Text message = new Text();
		message.setAddress(address);
		return message;
	}

	public void send(Message message) {
		String number = message.getAddress().substring("sms://".length());
		if (number.indexOf(':') >= 0) {
			number = number.substring(0, number.indexOf(':'));
		}
		System.out.println("SMS to " + number + ": " + ((TextMessage) message).getPayloadText());
	}

	public void close() {
	}

	private static final class Text implements TextMessage {

		private String address;

		private String text;

		public void setAddress(String address) {
			this.address = address;
		}

		public String getAddress() {
			return address;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}

		public String getPayloadText() {
			return text;
		}
	}
}

/*
 * Stand-in for the WMA (JSR-120) type of the same name: only the members the app and the SMS
 * stand-in call.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

	void setPayloadText(String text);

	String getPayloadText();
}

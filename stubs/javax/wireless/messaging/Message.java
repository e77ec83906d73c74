/*
 * Stand-in for the WMA (JSR-120) type of the same name: only the members the app and the SMS
 * stand-in call. No registry serves a working WMA for MicroEmulator.
 */
package javax.wireless.messaging;

public interface Message {

	void setAddress(String address);

	String getAddress();
}

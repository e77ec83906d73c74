package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender {

    /**
     * The first attempt uses an empty port. If it throws, the send is retried once on port 1600,
     * and an error from that retry propagates.
     */
    public final boolean send(String number, String text) throws Exception {
        System.out.println("to="+number+" msg="+text);
        String port = "";
        try {
            return sendTo(number, text, port);
        } catch (Exception e) {
            // The == test holds here because port is the same empty literal assigned just above.
            if (port == "") {  // no port specified, so try with default port 1600
                return sendTo(number, text, "1600"); // re-throws exception if needed
            } else {
                throw e;    // rethrow it
            }
        }
    }

    /*
     * Sends the SMS to the given address at the given port.
     * @return always true.
     */
    private static boolean sendTo(String address, String message, String port)
            throws IOException, Exception {
        MessageConnection messageConnection = null;
        // A '+' is always prefixed, so the address must be given without one, e.g. "915550100100".
        String url = "sms://" + '+' + address + ":" + port;
        messageConnection = (MessageConnection) Connector.open(url);
        try {
            TextMessage textMessage
                    = (TextMessage) messageConnection.newMessage(
                    MessageConnection.TEXT_MESSAGE);
            textMessage.setAddress(url);
            textMessage.setPayloadText(message);
            messageConnection.send(textMessage);
        } finally {
            messageConnection.close();
        }
        return true;
    }

}

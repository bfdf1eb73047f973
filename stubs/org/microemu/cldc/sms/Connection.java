/*
 * Stand-in for the phone's SMS device: MicroEmulator opens "sms://" URLs through
 * this class. No SMS network is reachable here, so send() reports the number and
 * the text it was given (on standard output and as an emulator message).
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    private String number;

    public javax.microedition.io.Connection open(String name) throws IOException {
        number = name.substring(name.indexOf("://") + 3);
        return this;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) throws IOException {
        if (number == null) {
            throw new IOException("connection closed");
        }
        String report = "SMS to " + number + ": " + ((Text) message).text;
        System.out.println(report);
        org.microemu.app.ui.Message.info(report);
    }

    public void close() {
        number = null;
    }

    private static final class Text implements TextMessage {
        String text;

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}

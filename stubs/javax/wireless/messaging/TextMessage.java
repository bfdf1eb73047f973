/*
 * Stand-in for JSR-120 (Wireless Messaging API), which no registry serves:
 * only the members that ImageLoader's sms action calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

    /**
     * JSR-120's TextMessage also declares getPayloadText.
     */
    void setPayloadText(String text);
}

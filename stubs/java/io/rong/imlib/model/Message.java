// Stand-in for the RongCloud IM message model (io.rong.imlib.model.Message): not the SDK.
package io.rong.imlib.model;

/**
 * No fields, unlike the SDK's Message.
 */
public class Message {
}

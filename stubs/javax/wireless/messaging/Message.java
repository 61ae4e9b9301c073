/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no package registry serves: only the
 * members the game calls. On a phone the device's own implementation takes its place.
 */
package javax.wireless.messaging;

public interface Message
{
}

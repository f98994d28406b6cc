// Stand-in for RongCloud's PushNotificationMessage (io.rong.notification): a push notice; the in-process
// client sends none.
package io.rong.notification;

public class PushNotificationMessage {
}

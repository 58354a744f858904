/*
 * Fixed method names used for reflective lookup. Changing a string changes which framework member
 * is looked up.
 */
package com.zenlavia.packer.hook;

/**
 * Names of the hidden framework members the notification hook reaches: NotificationManager's
 * static getter of its service, and the service's methods that post a notification.
 */
public class HookNames {

	public static String getServiceMethod() {
		return "getService";
	}

	public static String enqueueNotificationMethod() {
		return "enqueueNotification";
	}

	public static String enqueueNotificationWithTagMethod() {
		return "enqueueNotificationWithTag";
	}

	public static String enqueueNotificationWithTagPriorityMethod() {
		return "enqueueNotificationWithTagPriority";
	}
}

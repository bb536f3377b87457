/*
 * Takes all its behavior from ResponseNotificationBase and adds none.
 */
package com.normevik.activities;

public class ResponseNotification extends ResponseNotificationBase {
}

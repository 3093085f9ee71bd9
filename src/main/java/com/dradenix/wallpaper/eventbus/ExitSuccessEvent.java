/*
 * Carries no data; only its type distinguishes this event.
 */
package com.dradenix.wallpaper.eventbus;

public class ExitSuccessEvent {
}

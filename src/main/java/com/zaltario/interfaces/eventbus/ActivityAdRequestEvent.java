/*
 * Empty marker type with no fields; only its class carries meaning.
 */
package com.zaltario.interfaces.eventbus;

public class ActivityAdRequestEvent {
}

/*
 * Marker type with no fields or methods; only its class carries meaning.
 */
package com.zaltario.interfaces.eventbus;

public class TuPuFiltersChanged {
}

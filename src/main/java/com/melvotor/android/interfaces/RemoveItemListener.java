/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.melvotor.android.interfaces;

public interface RemoveItemListener {
}

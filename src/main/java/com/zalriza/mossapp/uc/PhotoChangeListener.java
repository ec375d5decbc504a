/*
 * Callback contract with one method that receives an int index when notified.
 */
package com.zalriza.mossapp.uc;

public interface PhotoChangeListener {

	public abstract void OnPhotoChnage(int index);

}

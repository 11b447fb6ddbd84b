/*
 * Callback that a PropertyIntSubject invokes, with no arguments, after each value change.
 */
package com.evsalor.smarthome.engine.property;

public abstract interface IPropertyObserver
{
	public abstract void update();
}

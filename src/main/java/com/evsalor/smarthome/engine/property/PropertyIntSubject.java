/*
 * Holds one integer device property, with an optional property ID and the last raw event, and
 * pushes changes to observers. setValue stores the value and then calls update on each observer
 * synchronously, in attach order, on the caller's thread.
 */
package com.evsalor.smarthome.engine.property;

import com.lannotix.smarthome.type.ICatchEvent;
import com.evsalor.baseutil.log.AppLog;

import java.util.ArrayList;
import java.util.List;

public class PropertyIntSubject {
	private static final String TAG = "PropertyIntSubject";
	private int propertyID;
	private int value = -1;
	private ICatchEvent event;

	private List<IPropertyObserver> observers = new ArrayList<IPropertyObserver>();

	/**
	 * The constructors are package-private; this one leaves propertyID at 0.
	 */
	PropertyIntSubject(int value) {
		this.value = value;
	}

	PropertyIntSubject(int propertyID, int value) {
		this.propertyID = propertyID;
		this.value = value;
	}

	public int getPropertyID() {
		return propertyID;
	}

	public int getValue() {
		return this.value;
	}

	/**
	 * Notifies observers even when the value is unchanged; observers read the new value through
	 * getValue.
	 */
	public void setValue(int value) {
		this.value = value;
		propertyNotify();
	}

	/**
	 * A null observer is ignored; attaching the same observer twice makes it update twice per
	 * change.
	 */
	public void attach(IPropertyObserver observer) {
		AppLog.d(TAG, "add observer = " + observer);
		if (observer != null) {
			AppLog.d(TAG,
					"add observer class: " + observer.getClass().getSimpleName());
			this.observers.add(observer);
		}
	}

	public void detach(IPropertyObserver observer) {
		AppLog.d(TAG, "remove observer = " + observer);
		if (observer != null) {
			AppLog.d(TAG,
					"remove observer class: " + observer.getClass().getSimpleName());
			this.observers.remove(observer);
		}
	}

	/**
	 * Walks the ArrayList directly, so an observer must not attach or detach during update, or the
	 * loop throws ConcurrentModificationException.
	 */
	public void propertyNotify() {
		for (IPropertyObserver observer : this.observers) {

			AppLog.d(TAG, "update observer = " + observer.getClass().getSimpleName() + ", value = " + value);
			observer.update();
		}
	}

	public ICatchEvent getEvent(){
		return event;
	}

	public void setEvent(ICatchEvent event){
		this.event = event;
	}
}

/*
 * Carries a single int position as a public, mutable event payload.
 */
package com.calretro.bjrenda.eventbus;

public class CycleEvent {

	public int position;

	public CycleEvent(int position) {
		this.position = position;
	}
}

/*
 * Lets the scheduler attach and read each task's TimerTaskStatus.
 */
package com.brisano.general.eschedular;

public interface MyTimer{

	public TimerTaskStatus getTimerTaskStatus();
	public void setTimerTaskStatus(TimerTaskStatus timertaskstat);
}

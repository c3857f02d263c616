/*
 * Tests that the BrisanoMainSch singleton starts a task by class name with a given
 * TimerTaskStatus, leaves a running task in place on a second start, and cancels it on stop, so
 * that a later start creates a new instance.
 */
package com.brisano.general.eschedular;

import static org.junit.Assert.*;

import com.brisano.PortalTestCase;

import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;

public class BrisanoMainSchTest extends PortalTestCase {

	static final String TASK="com.brisano.general.eschedular.ConfirmMailTask";
	final BrisanoMainSch sch=BrisanoMainSch.getTimerInstance();

	/**
	 * Stopping after each test keeps the hourly timer from outliving the test.
	 */
	@After
	public void stop(){
		sch.stopTimer(TASK);
	}

	private TimerTaskStatus start() throws Exception{
		TimerTaskStatus status=new TimerTaskStatus();
		status.setSleepTime("3600000");
		sch.startTimer(TASK,status);
		return status;
	}

	@Test
	public void startsStopsAndRestartsATaskByClassName() throws Exception{
		assertSame(sch,BrisanoMainSch.getTimerInstance());
		TimerTaskStatus status=start();
		MyTimer task=sch.getTimer(TASK);
		assertSame(status,task.getTimerTaskStatus());
		assertTrue(status.getStatus());
		// Waits up to five seconds for the first run to set lastBlastedAt.
		for(int i=0;i<50 && status.getLastBlastedAt()==null;i++) Thread.sleep(100);
		assertNotNull(status.getLastBlastedAt());
		start();
		assertSame(task,sch.getTimer(TASK));
		sch.stopTimer(TASK);
		assertFalse(status.getStatus());
		assertNotNull(status.getStoppedDate());
		// cancel returns false because stopTimer has already cancelled the task.
		assertFalse(((TimerTask)task).cancel());
		TimerTaskStatus again=start();
		assertNotSame(task,sch.getTimer(TASK));
		assertSame(again,sch.getTimer(TASK).getTimerTaskStatus());
		assertTrue(again.getStatus());
	}
}

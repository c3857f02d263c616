/*
 * Drives ConfirmMailScheduler's static state: the MAIN_MAIL_SCHEDULAR and confirmMailScheduler
 * timers and the STATUS flag. One test starts, restarts and stops both timers, checking that each
 * replaced timer is cancelled. The other checks that main replaces only the confirm timer and that
 * the confirmmail.scheduler properties are reread on every start, with log lines for bad values.
 * After each test both timers are stopped and the properties cleared, so no timer thread outlives
 * a test.
 */
package com.brisano.general;

import static org.junit.Assert.*;
import static com.brisano.general.ConfirmMailScheduler.*;

import com.brisano.PortalTestCase;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;

public class ConfirmMailSchedulerTest extends PortalTestCase {

	@After
	public void stop(){
		stopSchedulars();
		stopConfirmMailScheduler();
		System.clearProperty("confirmmail.scheduler.start");
		System.clearProperty("confirmmail.scheduler.timeperiod");
	}

	/**
	 * Timer.schedule throws IllegalStateException once a timer is cancelled, so a successful
	 * schedule proves the timer is still live. The probe task waits 60 s, so it cannot run during
	 * the test.
	 */
	private static void assertCancelled(Timer t){
		try{
			t.schedule(new TimerTask(){ public void run(){} },60000);
			fail("timer still running");
		}catch(IllegalStateException e){}
	}

	@Test
	public void startsRestartsAndStopsBothTimers(){
		assertEquals("Starting the schedular service .................................Started",startSchedulars());
		assertTrue(STATUS);
		Timer main=MAIN_MAIL_SCHEDULAR, confirm=confirmMailScheduler;
		assertNotNull(main);
		assertNotNull(confirm);
		// A second start while running keeps the existing timers, hence assertSame on the confirm
		// timer.
		assertEquals("schedular service already started",startSchedulars());
		assertSame(confirm,confirmMailScheduler);
		// Restart cancels both old timers and creates new ones, so the references are read again
		// after the checks.
		assertEquals("Schedular service Restarted.................................Started",reStartSchedulars());
		assertTrue(STATUS);
		assertCancelled(main);
		assertCancelled(confirm);
		main=MAIN_MAIL_SCHEDULAR;
		confirm=confirmMailScheduler;
		stopSchedulars();
		assertFalse(STATUS);
		assertNull(MAIN_MAIL_SCHEDULAR);
		assertNull(confirmMailScheduler);
		assertCancelled(main);
		assertCancelled(confirm);
	}

	@Test
	public void mainRestartsTheConfirmTimerAndTheSettingsRuleIt(){
		// main starts only the confirm timer, so STATUS stays false; each call cancels the timer
		// made by the previous one.
		ConfirmMailScheduler.main(null);
		Timer first=confirmMailScheduler;
		ConfirmMailScheduler.main(null);
		assertCancelled(first);
		assertNotNull(confirmMailScheduler);
		assertFalse(STATUS);
		// 30000 ms is below one minute, which is logged as a warning; "ten" is not a number and
		// gets its own message.
		System.setProperty("confirmmail.scheduler.timeperiod","30000");
		ConfirmMailScheduler.main(null);
		assertTrue(logged("scheduled interval is less than 1 minute"));
		System.setProperty("confirmmail.scheduler.timeperiod","ten");
		ConfirmMailScheduler.main(null);
		assertTrue(logged("please specify the correct value"));
		first=confirmMailScheduler;
		// With start set to false, startSchedulars cancels the running confirm timer and leaves it
		// null, yet still starts the main timer.
		System.setProperty("confirmmail.scheduler.start","false");
		startSchedulars();
		assertCancelled(first);
		assertNull(confirmMailScheduler);
		assertNotNull(MAIN_MAIL_SCHEDULAR);
		assertTrue(logged("confirmmail.scheduler.start NOT SETTED"));
	}
}

/*
 * Runs MasterInit against a local HTTP server that counts requests per path; the masterinit.server
 * property points MasterInit at it. Both the static init and the context listener must hit each of
 * six module touch paths exactly once. The listener test also names scheduler tasks through
 * properties and checks that the mail scheduler and the named timer task start with the given
 * sleep time and stop when the context is destroyed. Properties and schedulers are cleared after
 * each test.
 */
package com.brisano.util;

import static org.junit.Assert.*;

import com.brisano.PortalTestCase;
import com.brisano.general.ConfirmMailScheduler;
import com.brisano.general.eschedular.BrisanoMainSch;
import com.brisano.general.eschedular.TimerTaskStatus;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;

public class MasterInitTest extends PortalTestCase {

	static final String TASK="com.brisano.general.eschedular.ConfirmMailTask";
	static final String TOUCHED="{/portal/campaign/touch=1, /portal/clubs/touch=1, /portal/lists/touch=1, /portal/polls/touch=1, /portal/scheduling/touch=1, /portal/survey/touch=1}";
	/**
	 * A concurrent map because the server's handler thread writes while the test thread reads and
	 * clears it.
	 */
	static final Map<String,Integer> HITS=new ConcurrentHashMap<String,Integer>();
	static HttpServer server;

	static{
		try{
			// Port 0 lets the system pick a free port, which is then published through the
			// property.
			server=HttpServer.create(new InetSocketAddress("127.0.0.1",0),0);
			server.createContext("/",x->{ HITS.merge(x.getRequestURI().getPath(),1,Integer::sum); x.sendResponseHeaders(200,-1); x.close(); });
			server.start();
			System.setProperty("masterinit.server","127.0.0.1:"+server.getAddress().getPort());
		}catch(Exception e){
			throw new ExceptionInInitializerError(e);
		}
	}

	@AfterClass
	public static void stopServer(){
		server.stop(0);
		System.clearProperty("masterinit.server");
	}

	@After
	public void stop(){
		System.clearProperty("eschedular.tasks");
		System.clearProperty("eschedular.sleeptime");
		ConfirmMailScheduler.stopSchedulars();
		BrisanoMainSch.getTimerInstance().stopTimer(TASK);
	}

	private static String touches() throws InterruptedException{
		// Waits up to 50 × 100 ms = 5 s for six distinct paths, then 500 ms more so a late
		// duplicate would show as a count of 2.
		for(int i=0;i<50 && HITS.size()<6;i++) Thread.sleep(100);
		Thread.sleep(500);
		// Sorting by path makes the string match TOUCHED whatever order the hits arrived in.
		String hits=new TreeMap<String,Integer>(HITS).toString();
		HITS.clear();
		return hits;
	}

	@Test
	public void initTouchesEachModuleOnce() throws Exception{
		MasterInit.init();
		assertEquals(TOUCHED,touches());
	}

	@Test
	public void startsAndStopsTheSchedulersWithTheApplication() throws Exception{
		// The first class does not exist; it must be logged without keeping the real task from
		// starting.
		System.setProperty("eschedular.tasks","com.example.Missing, "+TASK);
		System.setProperty("eschedular.sleeptime","3600000");
		MasterInit listener=new MasterInit();
		listener.contextInitialized(null);
		assertTrue(ConfirmMailScheduler.STATUS);
		TimerTaskStatus status=BrisanoMainSch.getTimerInstance().getTimer(TASK).getTimerTaskStatus();
		assertTrue(status.getStatus());
		assertEquals("3600000",status.getSleepTime());
		assertTrue(logged("com.example.Missing : "));
		assertEquals(TOUCHED,touches());
		listener.contextDestroyed(null);
		assertFalse(ConfirmMailScheduler.STATUS);
		assertFalse(status.getStatus());
	}
}

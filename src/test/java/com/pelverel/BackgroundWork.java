package com.pelverel;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Ends the background work a test started before the test ends, so that none of it lands in a
 * later test: cancels the timers the app scheduled (their ticks post to the main looper), then
 * waits for the threads still running the app's code, the stand-ins' or a library's request for
 * the app. What they posted to the main looper is dropped with it when Robolectric resets it at
 * the test's end. A test class holds it as a {@code @Rule}, so it runs after the class's
 * {@code @After} methods.
 */
public final class BackgroundWork extends ExternalResource
{
	/** Frames that show a thread at work for the app. */
	private static final String[] WORK = {"com.android.gl2jni.", "com.cyrorel.", "com.drasafen.", "com.naver.",
			"com.pelverel.", "com.sdk.", "com.snail.", "com.tortetro.", "com.utils.", "standin.",
			"com.apollographql.apollo.", "okhttp3.RealCall$AsyncCall", "com.bumptech.glide.load.engine.EngineRunnable"};

	@Override
	protected void after()
	{
		cancelTimers();
		long end = System.currentTimeMillis() + 20000;
		List<String> busy;
		while (!(busy = busyThreads()).isEmpty())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("background work still running: " + busy);
			}
			try
			{
				Thread.sleep(10);
			} catch (InterruptedException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	/** Each thread that runs work for the app, with the frame that shows it. */
	private static List<String> busyThreads()
	{
		List<String> busy = new ArrayList<String>();
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet())
		{
			if (entry.getKey() == Thread.currentThread())
			{
				continue;
			}
			for (StackTraceElement frame : entry.getValue())
			{
				if (isWork(frame.getClassName()))
				{
					busy.add(entry.getKey().getName() + " in " + frame);
					break;
				}
			}
		}
		return busy;
	}

	private static boolean isWork(String className)
	{
		for (String prefix : WORK)
		{
			if (className.startsWith(prefix))
			{
				return true;
			}
		}
		return false;
	}

	/** Does Timer.cancel() for every java.util.Timer thread: no task runs again, and the thread ends. */
	private static void cancelTimers()
	{
		try
		{
			Class<?> timerThread = Class.forName("java.util.TimerThread");
			Field queueField = timerThread.getDeclaredField("queue");
			Field newTasks = timerThread.getDeclaredField("newTasksMayBeScheduled");
			queueField.setAccessible(true);
			newTasks.setAccessible(true);
			for (Thread thread : Thread.getAllStackTraces().keySet())
			{
				if (timerThread.isInstance(thread))
				{
					Object queue = queueField.get(thread);
					Method clear = queue.getClass().getDeclaredMethod("clear");
					clear.setAccessible(true);
					synchronized (queue)
					{
						newTasks.setBoolean(thread, false);
						clear.invoke(queue);
						queue.notify();
					}
				}
			}
		} catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}

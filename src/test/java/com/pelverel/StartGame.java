package com.pelverel;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

/**
 * Starts the program under Robolectric and prints what the screen shows:
 *     mvn -q -B test -Dtest=StartGame
 * The host's part only (see GameHost): a device with mounted storage, the stand-in server, the
 * application from the manifest (com.sdk.SnailApplication), the launcher activity
 * (com.pelverel.MainActivity), every permission prompt granted, four seconds of the main looper.
 * The engine is the stand-in libfm_main.so; its calls are printed after the screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartGame
{
	@Test
	public void start() throws Exception
	{
		GameHost host = new GameHost().device();
		Activity activity = host.launch();
		host.run(Duration.ofSeconds(4));

		System.out.println("==== screen ====");
		System.out.print(host.screen());
		System.out.println("==== engine calls ====");
		String previous = null;
		int repeats = 0;
		for (String call : host.engineCalls())
		{
			if (call.equals(previous))
			{
				repeats++;
				continue;
			}
			if (repeats > 0)
			{
				System.out.println("  ... " + repeats + " more");
			}
			System.out.println(call);
			previous = call;
			repeats = 0;
		}
		if (repeats > 0)
		{
			System.out.println("  ... " + repeats + " more");
		}
		System.out.println("==== " + activity.getClass().getName() + (activity.isFinishing() ? " finishing" : " running") + " ====");
	}
}

package com.pelverel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gl2jni.GL2JNILib;
import com.sdk.jni.AndroidToCProject;
import com.sdk.jni.CProjectToAndroid;
import com.sdk.utils.CVarList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import standin.StandInServer;

/**
 * The host's part of a start under Robolectric (used by StartGame and the shell's tests): a device
 * with mounted storage and room on it, the stand-in server, the application created from the
 * manifest, the launcher activity started, the permission prompts answered, the main looper run.
 * The engine stand-in logs its calls to a file (system property "engine.log"); engineMessages
 * reads the messages the Java side sent it.
 */
public final class GameHost
{
	/** Blocks of 4 KiB on the device's storage: 16 GiB. */
	private static final int STORAGE_BLOCKS = 4 * 1024 * 1024;

	public final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	public Application app;
	public File engineLog;
	private final Set<String> denied = new HashSet<String>();
	private int[] sensorTypes = new int[0];
	private final IdentityHashMap<Object, Boolean> answered = new IdentityHashMap<Object, Boolean>();

	/** The device before the app starts: storage mounted, the engine log empty. */
	public GameHost device(int storageBlocks) throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), storageBlocks, storageBlocks, storageBlocks);
		engineLog = File.createTempFile("engine", ".log");
		System.setProperty("engine.log", engineLog.getAbsolutePath());
		// a fresh process: the caches and singletons an earlier run in this JVM left behind
		resetStatic("com.sdk.utils.SDCardScanner", "_gameSDCardPath", "");
		resetStatic("com.drasafen.MyLinelayout", "isSetup", Boolean.TRUE);
		resetStatic("com.drasafen.MyLinelayout", "m_bRatateState", Boolean.FALSE);
		resetStatic("com.drasafen.CubeMapRender", "isInitEn", Boolean.FALSE);
		resetStatic("com.drasafen.CubeMapRender", "sInstance", null);
		resetStatic("com.drasafen.GameSensorManager", "sInstance", null);
		resetStatic("com.sdk.handle.NxPlatForm", "nARFlag", 0);
		resetStatic("com.sdk.handle.NxGameSystem", "_dialogIsShow", Boolean.FALSE);
		resetStatic("com.android.gl2jni.QualityTesting", "_qualityBroadcastManager", null);
		resetStatic("com.android.gl2jni.GL2JNIActivity", "m_Axis", null);
		com.drasafen.CameraSupport.stopPreview();
		com.ironsource.mediationsdk.IronSource.reset();
		StandInServer.start();
		return this;
	}

	public GameHost device() throws Exception
	{
		return device(STORAGE_BLOCKS);
	}

	/** The device's sensors (Sensor.TYPE_*). */
	public GameHost withSensors(int... types)
	{
		sensorTypes = types;
		return this;
	}

	/** The device has a back camera. */
	public GameHost withCamera()
	{
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		info.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
		org.robolectric.shadows.ShadowCamera.addCameraInfo(0, info);
		return this;
	}

	/** The permissions the user denies at the prompts; the others are granted. */
	public GameHost denying(String... permissions)
	{
		denied.addAll(Arrays.asList(permissions));
		return this;
	}

	/** Creates the application from the manifest and starts the launcher activity. */
	public Activity launch() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		android.hardware.SensorManager sensors = (android.hardware.SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
		for (int type : sensorTypes)
		{
			shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(type));
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, launch).setup();
		activities.add(controller);
		settle();
		return controller.get();
	}

	/**
	 * Runs the main looper and does what the system does, until nothing more happens: an
	 * activity the app starts comes up over the current one (which pauses), a finished one goes
	 * away (the one below resumes), and a permission prompt pauses the activity, is answered,
	 * and the activity resumes.
	 */
	public void settle()
	{
		for (int round = 0; round < 50; round++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			boolean acted = false;
			Intent started;
			while ((started = shadowOf(app).getNextStartedActivity()) != null)
			{
				if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName()))
				{
					try
					{
						@SuppressWarnings("unchecked")
						Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
						ActivityController<? extends Activity> below = top();
						if (below != null)
						{
							below.pause();
						}
						activities.add(Robolectric.buildActivity(cls, started).setup());
						acted = true;
					} catch (ClassNotFoundException e)
					{
						throw new IllegalStateException(e);
					}
				}
			}
			ActivityController<? extends Activity> top = top();
			if (top != null && top.get().isFinishing() && activities.size() > 1)
			{
				top.pause().stop().destroy();
				activities.remove(top);
				ActivityController<? extends Activity> below = top();
				if (below != null && !below.get().isFinishing())
				{
					below.resume();
				}
				acted = true;
			}
			top = top();
			if (top != null)
			{
				Activity activity = top.get();
				ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
				if (request != null && !activity.isFinishing() && !answered.containsKey(request))
				{
					answered.put(request, Boolean.TRUE);
					top.pause();
					int[] results = new int[request.requestedPermissions.length];
					for (int i = 0; i < results.length; i++)
					{
						boolean grant = !denied.contains(request.requestedPermissions[i]);
						if (grant)
						{
							shadowOf(app).grantPermissions(request.requestedPermissions[i]);
						}
						results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
					}
					activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
					if (!activity.isFinishing())
					{
						top.resume();
					}
					acted = true;
				}
			}
			if (!acted)
			{
				return;
			}
		}
	}

	/** The activity on top: the last one started that is still there. */
	public ActivityController<? extends Activity> top()
	{
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** Lets the given time pass on the main looper (map frames, timers). */
	public void run(Duration duration)
	{
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		settle();
	}

	/**
	 * The engine sends a message to the Java side (GL2JNILib.MessageFromCProject) and the main
	 * looper runs what it queued; true when the message was queued.
	 */
	public boolean engineSends(CProjectToAndroid message, CVarList params)
	{
		boolean queued = GL2JNILib.MessageFromCProject(message.ordinal(), CVarList.encodeByteArray(params));
		shadowOf(Looper.getMainLooper()).idle();
		return queued;
	}

	/** The messages sent to the engine (GL2JNILib.MessageFromAndroidProject) so far, in order. */
	public List<Message> engineMessages() throws IOException
	{
		List<Message> messages = new ArrayList<Message>();
		String prefix = "GL2JNILib.MessageFromAndroidProject(";
		for (String line : engineCalls())
		{
			if (line.startsWith(prefix))
			{
				String args = line.substring(prefix.length(), line.length() - 1);
				int comma = args.indexOf(", ");
				int id = Integer.parseInt(args.substring(0, comma));
				String payload = args.substring(comma + 2);
				messages.add(new Message(id, "null".equals(payload) ? null : CVarList.decodeByteArray(hex(payload.substring(1)))));
			}
		}
		return messages;
	}

	/** The last message of this kind sent to the engine so far, or null. */
	public Message lastMessage(AndroidToCProject message) throws IOException
	{
		Message found = null;
		for (Message m : engineMessages())
		{
			if (m.id == message.ordinal())
			{
				found = m;
			}
		}
		return found;
	}

	/** Every engine call so far, one "Class.method(args)" a line. */
	public List<String> engineCalls() throws IOException
	{
		return Files.readAllLines(engineLog.toPath(), StandardCharsets.UTF_8);
	}

	public static final class Message
	{
		public final int id;
		public final CVarList params;

		Message(int id, CVarList params)
		{
			this.id = id;
			this.params = params;
		}

		@Override
		public String toString()
		{
			return id + ":" + (params == null ? "null" : params.toString());
		}
	}

	/** What the screen shows: the top activity's views, then the dialogs showing over it. */
	public String screen()
	{
		StringBuilder sb = new StringBuilder();
		Activity top = null;
		for (ActivityController<? extends Activity> controller : activities)
		{
			if (!controller.get().isFinishing())
			{
				top = controller.get();
			}
		}
		if (top != null)
		{
			sb.append("activity ").append(top.getClass().getName()).append('\n');
			describe(top.getWindow().getDecorView(), "  ", sb);
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog.isShowing())
			{
				sb.append("dialog ").append(dialog.getClass().getName()).append('\n');
				describe(dialog.getWindow().getDecorView(), "  ", sb);
			}
		}
		return sb.toString();
	}

	private static void describe(View view, String indent, StringBuilder sb)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		sb.append(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID)
		{
			try
			{
				sb.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException e)
			{
				sb.append(" #").append(view.getId());
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			sb.append(" \"").append(((TextView) view).getText()).append('"');
		}
		sb.append(" ").append(view.getWidth()).append('x').append(view.getHeight()).append('\n');
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				describe(group.getChildAt(i), indent + "  ", sb);
			}
		}
	}

	private static byte[] hex(String text)
	{
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/** Sets a static field of a project class back (singletons and caches a run changed). */
	public static void resetStatic(String className, String field, Object value)
	{
		try
		{
			Field f = Class.forName(className).getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}

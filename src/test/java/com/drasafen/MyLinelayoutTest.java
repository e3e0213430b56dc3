/*
 * Boots the game through GameHost, takes the MyLinelayout map view from GL2JNIActivity and checks
 * what reaches the engine. It reads recorded GL2JNILib calls through engineCalls and the messages
 * sent back through lastMessage. Input is fed the way a device would supply it: MotionEvents
 * dispatched to the view, locations simulated on the shadow LocationManager and events sent to the
 * shadow SensorManager. Engine requests go in through engineSends, with a function code and a
 * CVarList. boot launches a device host and runs it for 100 ms before reading the map; the sensor
 * tests build their own host with the sensors they need.
 */
package com.drasafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.android.gl2jni.GL2JNIActivity;
import com.pelverel.BackgroundWork;
import com.pelverel.GameHost;
import com.sdk.jni.AndroidToCProject;
import com.sdk.jni.CProjectToAndroid;
import com.sdk.utils.CVarList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;
import java.util.List;

/**
 * The map: its surface and camera, touches, clicks, location fixes, the POI supply search and the
 * LBS objects the engine asks for, started as the program starts them (the game view after the
 * storage grant; engine messages through GL2JNILib.MessageFromCProject).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyLinelayoutTest
{
	@Rule
	public final BackgroundWork backgroundWork = new BackgroundWork();

	/**
	 * Host, activity and map are set by boot or by a test's own launch, so every test works on a
	 * new host.
	 */
	private GameHost host;
	private GL2JNIActivity activity;
	private MyLinelayout map;

	private void boot() throws Exception
	{
		host = new GameHost().device();
		activity = (GL2JNIActivity) host.launch();
		// Runs the host for 100 ms so the launch work has happened before the map view is read.
		host.run(Duration.ofMillis(100));
		map = activity.getLinearLayout();
	}

	/**
	 * Counts recorded engine calls that start with the prefix; callers include the opening
	 * parenthesis, so a name does not also match longer names that begin with it.
	 */
	private long count(String callPrefix) throws Exception
	{
		long n = 0;
		for (String call : host.engineCalls())
		{
			if (call.startsWith(callPrefix))
			{
				n++;
			}
		}
		return n;
	}

	/**
	 * Simulates one GPS fix stamped with the current wall-clock and elapsed times, then idles the
	 * main looper so listeners posted there run before the test checks anything.
	 */
	private void fix(double latitude, double longitude)
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mapSurfaceStartsAtTheStoredPositionAndDrivesTheEngine() throws Exception
	{
		boot();
		CameraPosition camera = map.getAmap().getCameraPosition();
		// The camera target is the stored player position.
		assertEquals(map.getlatitude(), camera.target.latitude, 1e-9);
		assertEquals(map.getLongitude(), camera.target.longitude, 1e-9);
		// Zoom 19.1 and tilt 62 are the expected starting view.
		assertEquals(19.1f, camera.zoom, 1e-4);
		assertEquals(62f, camera.tilt, 1e-4);
		assertTrue(CubeMapRender.isInitEn);
		assertEquals(1, count("GL2JNILib.init("));
		// More than one step shows that the render loop is running, not just initialised once.
		assertTrue(count("GL2JNILib.step(") > 1);
	}

	@Test
	public void touchesAndPinchReachTheEngine() throws Exception
	{
		boot();
		// With the AR flag off, single touches go to the engine as touchbegin, touchmove and
		// touchend, with pointer index 0 and coordinates printed to six decimals.
		map.setGaodeMapARFlag(false);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 110, 210, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 110, 210, 0));
		List<String> calls = host.engineCalls();
		assertTrue(calls.toString(), calls.contains("GL2JNILib.touchbegin(0, 100.000000, 200.000000)"));
		assertTrue(calls.contains("GL2JNILib.touchmove(0, 110.000000, 210.000000)"));
		assertTrue(calls.contains("GL2JNILib.touchend(0, 110.000000, 210.000000)"));

		// two fingers moving apart: a spread (2)
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		// The second pointer gets id 1, since a new PointerProperties starts at 0.
		props[1].id = 1;
		MotionEvent.PointerCoords[] near = {coords(100, 100), coords(120, 120)};
		MotionEvent.PointerCoords[] far = {coords(50, 50), coords(200, 200)};
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Pointer index 1 shifted into the action marks the second finger going down.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 31, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, near, 0, 0, 1, 1, 0, 0, 0, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 32, MotionEvent.ACTION_MOVE, 2, props, near, 0, 0, 1, 1, 0, 0, 0, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 2, props, far, 0, 0, 1, 1, 0, 0, 0, 0));
		// The fingers' distance grows from about 28 px to about 212 px between the two moves.
		assertTrue(host.engineCalls().contains("GL2JNILib.touchscale(2.000000)"));
	}

	private static MotionEvent.PointerCoords coords(float x, float y)
	{
		MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
		c.x = x;
		c.y = y;
		return c;
	}

	@Test
	public void tapOnTheMapInARModeHitsTheGround() throws Exception
	{
		boot();
		long t = SystemClock.uptimeMillis();
		// After boot the map is in AR mode, so a 50 ms tap reports a ground hit.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 300, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 300, 0));
		assertEquals(1, count("GL2JNILib.onMapClickGround("));

		map.setGaodeMapARFlag(false);
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 160, 300, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 160, 300, 0));
		// Still one: with AR off, the second tap adds no ground hit.
		assertEquals(1, count("GL2JNILib.onMapClickGround("));
	}

	@Test
	public void aFixReachesTheEngineAndAMoveOver15MetresRefreshesNpcs() throws Exception
	{
		boot();
		// 111320 metres per degree of latitude converts metres to degrees: 10 m is about 0.0000898
		// degrees.
		double lat = map.getlatitude();
		double lon = map.getLongitude();

		// 10 m north: reported, nothing refreshed
		fix(lat + 10 / 111320.0, lon);
		// The fix reaches the engine once, as GetNearPlayerInfo.
		assertEquals(1, count("GL2JNILib.GetNearPlayerInfo("));
		assertEquals(null, host.lastMessage(AndroidToCProject.PLATFORM_CALLBACK_RAND_CREATE_NPC));
		// Below the refresh distance, the stored latitude stays exactly as it was.
		assertEquals(lat, map.getlatitude(), 0);

		// next fix, one interval later, 40 m north: position taken, camera moved there, NPCs asked for
		host.run(Duration.ofSeconds(10));
		// 40 m is 40/111320, about 0.000359 degrees north, past the 15 m threshold.
		double newLat = lat + 40 / 111320.0;
		fix(newLat, lon);
		assertEquals(newLat, map.getlatitude(), 1e-9);
		assertEquals(newLat, map.getAmap().getCameraPosition().target.latitude, 1e-9);
		assertEquals(62f, map.getAmap().getCameraPosition().tilt, 1e-4);
		GameHost.Message npc = host.lastMessage(AndroidToCProject.PLATFORM_CALLBACK_RAND_CREATE_NPC);
		// The NPC request carries four values, with longitude at index 1 and latitude at index 2,
		// as floats.
		assertEquals(4, npc.params.size());
		assertEquals((float) lon, npc.params.getFloat(1), 1e-5);
		assertEquals((float) newLat, npc.params.getFloat(2), 1e-5);
		assertTrue(host.lastMessage(AndroidToCProject.PLATFORM_CALLBACK_GET_PLAYER_POI_INFO) != null);
		// The new latitude is stored as text in the location preferences.
		assertEquals(String.valueOf(newLat), activity.getSharedPreferences("location", Context.MODE_PRIVATE).getString("latitude", ""));
	}

	@Test
	public void fixesReachTheEngineAgainAfterAPause() throws Exception
	{
		boot();
		double lat = map.getlatitude();
		// Pauses and stops the activity, then brings it back, to show that location fixes are
		// still delivered afterwards.
		host.activities.get(0).pause().stop();
		host.activities.get(0).restart().start().resume();

		host.run(Duration.ofSeconds(10));
		// 600 m north, far beyond the refresh distance.
		double newLat = lat + 600 / 111320.0;
		fix(newLat, map.getLongitude());
		// Counted since boot, so one call means the fix after resume is the first one reported.
		assertEquals(1, count("GL2JNILib.GetNearPlayerInfo("));
		assertEquals(newLat, map.getlatitude(), 1e-9);
	}

	@Test
	public void supplySearchAnswersNearbyPoisOfTheAskedTypesNearestFirst() throws Exception
	{
		boot();
		// Two request entries separated by a semicolon, each ending with a type code; every POI in
		// the reply must carry one of these codes.
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_GET_SUPPLY_INFO,
				new CVarList().addInt(1).addString("1,121.52,050000,food;2,121.52,150500,metro"));

		GameHost.Message supply = host.lastMessage(AndroidToCProject.PLATFORM_CALLBACK_SEND_SUPPLY_INFO);
		assertTrue(supply.params.size() > 0);
		// The reply is a flat list of triples: longitude, latitude, type code.
		assertEquals(0, supply.params.size() % 3);
		LatLng me = new LatLng(map.getlatitude(), map.getLongitude());
		float previous = 0;
		for (int i = 0; i < supply.params.size(); i += 3)
		{
			String type = supply.params.getString(i + 2);
			assertTrue(type, type.startsWith("05") || type.equals("150500"));
			float d = AMapUtils.calculateLineDistance(me, new LatLng(supply.params.getFloat(i + 1), supply.params.getFloat(i)));
			// Within 1000 m of the player, with half a metre allowed for float rounding.
			assertTrue(d <= 1000.5f);
			// Each distance is at least the one before it, less the same half-metre slack, so the
			// nearest POI comes first.
			assertTrue(d + 0.5f >= previous);
			previous = d;
		}
	}

	@Test
	public void enginesRecordsPlaceHomesTasksAndOtherPlayers() throws Exception
	{
		boot();
		double lat = map.getlatitude();
		double lon = map.getLongitude();
		// own home 100 m east
		String home = "9," + "0," + (lon + 0.001) + "," + lat + ",0,1,3,7,4,1,vis,obb";
		// The home record's comma-separated fields go in as one string after the leading ints; one
		// CreateLbsHome call is expected.
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_CREATE_NPC, new CVarList().addInt(2).addInt(1).addInt(0).addString(home));
		assertEquals(1, count("GL2JNILib.CreateLbsHome("));

		// Sets the visible range before the task is sent.
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_MAP_VISUAL_RANGE, new CVarList().addInt(30).addInt(10));
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_SEND_TASK_INFO, new CVarList().addInt(1).addInt(0).addString("dragon"));
		assertEquals(1, count("GL2JNILib.CreateLbsTask("));

		// The map is shown before another player's position is sent.
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_SHOW_GAODEMAP, new CVarList().addInt(1));
		// The other player is 0.0005 degrees north, about 56 m, at the player's longitude.
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_SHOW_NEAR_PLAYER_INFO, new CVarList().addString(lon + "," + (lat + 0.0005) + ",12,3,p12"));
		GameHost.Message other = host.lastMessage(AndroidToCProject.PLATFORM_CALLBACK_LBS_OBJECT_TYPE_OTHER_ROLE);
		// Index 5 carries the third field of the record, 12, and index 8 its last field, p12.
		assertEquals(12, other.params.getInt(5));
		assertEquals("p12", other.params.getString(8));
		// north of the player is up the screen at bearing 0
		assertTrue(other.params.getFloat(3) < 0);
	}

	@Test
	public void npcsAndSupplySitesArePlacedFromEngineRecords() throws Exception
	{
		boot();
		double lat = map.getlatitude();
		double lon = map.getLongitude();
		// NPC records: id,lon,lat,mission,item,name,info,obb,type
		String npcs = "m1," + (lon + 0.0003) + "," + lat + ",0,i1,Wolf,info,obb,1;m2," + lon + "," + (lat + 0.0003) + ",0,i2,Bear,info,obb,1";
		// Sends both NPC records in one call; two CreateLbsVisual calls and a supply-list request
		// follow.
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_CREATE_NPC, new CVarList().addInt(1).addInt(2).addString(npcs));
		assertEquals(2, count("GL2JNILib.CreateLbsVisual("));
		assertTrue(host.lastMessage(AndroidToCProject.PLATFORM_CALLBACK_REQ_SUPPLY_LIST) != null);

		// supply records: lon,lat,info,type,name,obb; sites closer than 100 m to a kept one are dropped
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_SET_SUPPLY_VIEW_NUM, new CVarList().addInt(5).addInt(100));
		// s3 is only 0.0001 degrees of longitude from s1, at most about 11 m, so only s1 and s2
		// are created.
		String sites = (lon + 0.002) + "," + lat + ",a,1,s1,obb;" + lon + "," + (lat + 0.002) + ",b,2,s2,obb;"
				+ (lon + 0.0021) + "," + lat + ",c,1,s3,obb";
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_SEND_SUPPLY_INFO, new CVarList().addInt(3).addString(sites));
		assertEquals(2, count("GL2JNILib.CreateLbsSupply("));
		// The names of the kept sites are joined with a vertical bar, in record order.
		assertEquals("s1|s2", host.lastMessage(AndroidToCProject.PLATFORM_CALLBACK_SHOW_SUPPLY_INFO).params.getString(0));
	}

	@Test
	public void gyroscopeStateTurnsTheGameSensorsOffAndOn() throws Exception
	{
		// The host has only a gyroscope; launch reports setSupportGyroscope(1) and registers
		// GameSensorManager for it.
		host = new GameHost().withSensors(Sensor.TYPE_GYROSCOPE).device();
		activity = (GL2JNIActivity) host.launch();
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor gyro = sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		assertTrue(host.engineCalls().contains("GL2JNILib.setSupportGyroscope(1)"));
		assertTrue(shadowOf(sensors).hasListener(GameSensorManager.getInstance(), gyro));

		// State 0 unregisters the gyroscope listener; state 1 registers it again.
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_SET_GYROSCOPE_STATE, new CVarList().addInt(0));
		assertFalse(shadowOf(sensors).hasListener(GameSensorManager.getInstance(), gyro));
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_SET_GYROSCOPE_STATE, new CVarList().addInt(1));
		assertTrue(shadowOf(sensors).hasListener(GameSensorManager.getInstance(), gyro));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(gyro).setValues(new float[] {0.5f, 0f, 0f}).setTimestamp(3L).build());
		// The timestamp and three axis values reach the engine, printed to six decimals.
		assertTrue(host.engineCalls().contains("GL2JNILib.gyroscope(3, 0.500000, 0.000000, 0.000000)"));
	}

	@Test
	public void showingTheMapStartsTheSceneAndClosingStopsIt() throws Exception
	{
		// Host with accelerometer and rotation-vector sensors for the map scene.
		host = new GameHost().withSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ROTATION_VECTOR).device();
		activity = (GL2JNIActivity) host.launch();
		map = activity.getLinearLayout();
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_SHOW_GAODEMAP, new CVarList().addInt(1));
		assertTrue(host.lastMessage(AndroidToCProject.PLATFORM_CALLBACK_GAODE_VIEW_INIT_FINISHED) != null);
		// Showing the map asks for NPCs with three values, one fewer than the request after a
		// moving fix.
		assertEquals(3, host.lastMessage(AndroidToCProject.PLATFORM_CALLBACK_RAND_CREATE_NPC).params.size());
		assertTrue(map.mGaodeMapSence);
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		assertTrue(shadowOf(sensors).hasListener(GameSensorManager.getInstance()));

		// Close takes no parameters, so null is sent.
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_CLOSE_GAODEMAP, null);
		assertFalse(map.mGaodeMapSence);
		assertFalse(map.mGaodeMapARFlag);
		// Closing clears both the scene flag and the AR flag and unregisters GameSensorManager.
		assertFalse(shadowOf(sensors).hasListener(GameSensorManager.getInstance()));
	}

	@Test
	public void compassTurnsTheMapUntilTheMapIsDragged() throws Exception
	{
		host = new GameHost().withSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ROTATION_VECTOR).device();
		activity = (GL2JNIActivity) host.launch();
		map = activity.getLinearLayout();
		host.engineSends(CProjectToAndroid.PLATFORM_FUNC_SHOW_GAODEMAP, new CVarList().addInt(1));
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor rotation = sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

		// device turned to face east: rotation of -90 degrees about the z axis
		float half = (float) Math.sin(Math.toRadians(-45));
		// The values are x, y, z and w of a unit quaternion: a half-angle of -45 degrees gives
		// about -0.707 and 0.707, and the expected bearing is 90 within half a degree.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(rotation).setValues(new float[] {0f, 0f, half, (float) Math.cos(Math.toRadians(-45))}).setTimestamp(1L).build());
		assertEquals(90f, map.getAmap().getCameraPosition().bearing, 0.5f);
		// The engine is told about the compass turn once.
		assertEquals(1, count("GL2JNILib.getCompassRatote("));

		// dragging the map by hand turns compass mode off and tells the engine
		long t = SystemClock.uptimeMillis();
		// A 100 px horizontal drag over 60 ms counts as moving the map by hand.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 400, 300, 0));
		// The touch-move message carries 1 in its first parameter.
		assertEquals(1, host.lastMessage(AndroidToCProject.PLATFORM_CALLBACK_MAP_TOUCH_MOVE).params.getInt(0));
		assertFalse(map.isRatateState());
		// the compass no longer turns the map
		float bearing = map.getAmap().getCameraPosition().bearing;
		// The quaternion (0, 0, 1, 0) is a 180-degree turn about z, yet the bearing must stay
		// where the drag left it.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(rotation).setValues(new float[] {0f, 0f, 1f, 0f}).setTimestamp(2L).build());
		assertEquals(bearing, map.getAmap().getCameraPosition().bearing, 0.01f);
	}
}

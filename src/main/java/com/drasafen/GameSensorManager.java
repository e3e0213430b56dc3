/*
 * Registers this single listener for every sensor and routes each reading to the native engine by
 * sensor type. The start and stop methods only set flags; update() rebuilds the whole registration
 * from those flags after unregistering everything, so those calls can come in any order. init()
 * must run first, because update() does nothing until a SensorManager is found. Gravity comes from
 * the gravity sensor, or from the accelerometer when no gravity sensor exists, and it is what lets
 * magnetometer readings yield a heading when there is no rotation-vector sensor.
 */
package com.drasafen;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.android.gl2jni.GL2JNIActivity;
import com.android.gl2jni.GL2JNILib;
import com.sdk.define.PlatFromDefine;

/**
 * The game's sensors. start() runs the motion sensors for the game (gyroscope, accelerometer,
 * gravity, rotation) while they are in use; startAcclelrometer() the accelerometer for the map
 * scene; startOrientaion() the compass: the heading, smoothed by the horizontal orientation
 * filter, turns the map (MyLinelayout.moveCamera) and goes to the engine. Gyroscope readings are
 * smoothed by the gyro filter. A filter value f in (0, 1] keeps f of each new reading; 1 (the
 * default) passes readings unchanged.
 */
public class GameSensorManager implements SensorEventListener
{
    private static GameSensorManager sInstance = null;

    private SensorManager mSensorManager = null;
    private Sensor mGyroscope = null;
    private Sensor mAccelerometer = null;
    private Sensor mGravity = null;
    private Sensor mRotation = null;
    private Sensor mMagnetic = null;

    private boolean mUseSensors = true;
    private boolean mMotionOn = false;
    private boolean mAccelOn = false;
    private boolean mOrientationOn = false;

    private float mFilterGyro = 1.0f;
    private float mFilterHorizontal = 1.0f;
    private final float[] mGyro = new float[3];
    private boolean mHasGyro = false;
    private final float[] mGravityValues = new float[3];
    private boolean mHasGravity = false;
    private float mHeading = 0f;
    private boolean mHasHeading = false;

    public static synchronized GameSensorManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new GameSensorManager();
        }
        return sInstance;
    }

    /**
     * Finds the sensors and tells the engine whether gyroscope and compass are there.
     */
    public void init(Context context)
    {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null)
        {
            return;
        }
        mGyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mGravity = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        mRotation = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        mMagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        GL2JNILib.setSupportGyroscope(mGyroscope != null);
        // Orientation counts as supported with a rotation-vector sensor, or with both
        // accelerometer and magnetometer; update() uses the same fallback.
        GL2JNILib.setSupportOrientation(mRotation != null || (mAccelerometer != null && mMagnetic != null));
    }

    /** While off, start() leaves the game's motion sensors off. */
    public void setUseSensors(boolean useSensors)
    {
        mUseSensors = useSensors;
        // The change takes effect at once, because the registration is rebuilt.
        update();
    }

    public void setFilterGyro(float filter)
    {
        mFilterGyro = clampFilter(filter);
    }

    public void setFilterHorizontaOrienation(float filter)
    {
        mFilterHorizontal = clampFilter(filter);
    }

    public void start()
    {
        mMotionOn = true;
        update();
    }

    /** Stops every sensor. */
    public void stop()
    {
        mMotionOn = false;
        mAccelOn = false;
        mOrientationOn = false;
        update();
    }

    public void startAcclelrometer()
    {
        mAccelOn = true;
        update();
    }

    public void startOrientaion()
    {
        mOrientationOn = true;
        // The first heading after a start is taken unfiltered, rather than smoothed from a stale
        // heading.
        mHasHeading = false;
        update();
    }

    public void stopOrientaion()
    {
        mOrientationOn = false;
        update();
    }

    private void update()
    {
        if (mSensorManager == null)
        {
            return;
        }
        // mUseSensors gates only the motion set; the accelerometer still runs for the map scene
        // and for the compass.
        boolean motion = mMotionOn && mUseSensors;
        mSensorManager.unregisterListener(this);
        // Registration restarts from scratch, so gyro smoothing begins again from the next reading
        // and gravity from before the rebuild is not reused.
        mHasGyro = false;
        mHasGravity = false;
        if (motion)
        {
            register(mGyroscope);
            register(mGravity);
            register(mRotation);
        }
        if (motion || mAccelOn || mOrientationOn)
        {
            // The accelerometer is shared by all three modes, so it stays registered while any of
            // them is on.
            register(mAccelerometer);
        }
        if (mOrientationOn)
        {
            register(mRotation);
            if (mRotation == null)
            {
                // Without a rotation-vector sensor, the heading comes from gravity plus the
                // magnetic field; see the magnetic case below.
                register(mGravity);
                register(mMagnetic);
            }
        }
    }

    private void register(Sensor sensor)
    {
        if (sensor != null)
        {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        float[] v = event.values;
        long time = event.timestamp;
        switch (event.sensor.getType())
        {
            case Sensor.TYPE_GYROSCOPE:
                for (int i = 0; i < 3; i++)
                {
                    // Exponential smoothing. With filter 0.25, an old value of 2.0 and a reading
                    // of 4.0 give 2.0 + 0.25*2.0 = 2.5. The first reading after a rebuild is taken
                    // as is.
                    mGyro[i] = mHasGyro ? mGyro[i] + mFilterGyro * (v[i] - mGyro[i]) : v[i];
                }
                mHasGyro = true;
                GL2JNILib.gyroscope(time, mGyro[0], mGyro[1], mGyro[2]);
                GL2JNILib.getGyroRotate(mGyro[0], mGyro[1]);
                break;
            case Sensor.TYPE_ACCELEROMETER:
                GL2JNILib.accel(time, v[0], v[1], v[2]);
                // The raw accelerometer reading stands in for gravity only on devices with no
                // gravity sensor.
                if (mGravity == null)
                {
                    onGravity(v);
                }
                break;
            case Sensor.TYPE_GRAVITY:
                GL2JNILib.gravity(time, v[0], v[1], v[2]);
                onGravity(v);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                GL2JNILib.magnetic(time, v[0], v[1], v[2]);
                // Needs a gravity reading first; when getRotationMatrix reports failure, the
                // reading produces no heading.
                if (mOrientationOn && mHasGravity)
                {
                    float[] r = new float[9];
                    if (SensorManager.getRotationMatrix(r, null, mGravityValues, v))
                    {
                        onRotationMatrix(time, r);
                    }
                }
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                GL2JNILib.rotation(time, v[0], v[1], v[2]);
                if (mOrientationOn)
                {
                    float[] r = new float[9];
                    SensorManager.getRotationMatrixFromVector(r, v);
                    onRotationMatrix(time, r);
                }
                break;
            default:
                break;
        }
    }

    private void onGravity(float[] v)
    {
        System.arraycopy(v, 0, mGravityValues, 0, 3);
        mHasGravity = true;
        GL2JNILib.getGyroGravity(v[1], v[2]);
    }

    private void onRotationMatrix(long time, float[] r)
    {
        float[] orientation = new float[3];
        SensorManager.getOrientation(r, orientation);
        // The azimuth arrives in radians between -π and π; as degrees, a negative value is shifted
        // into 0..360, so -90 becomes 270.
        float heading = (float) Math.toDegrees(orientation[0]);
        if (heading < 0)
        {
            heading += 360f;
        }
        if (mHasHeading)
        {
            float delta = heading - mHeading;
            // turn the short way round: 350 to 10 degrees is +20, not -340
            if (delta > 180f)
            {
                delta -= 360f;
            }
            else if (delta < -180f)
            {
                delta += 360f;
            }
            heading = mHeading + mFilterHorizontal * delta;
            // Java's % can return a negative result, so the second modulo keeps the heading in
            // 0..360. For example, an old heading of 350 and a delta of +20 with filter 0.5 give
            // 360, which becomes 0.
            heading = (heading % 360f + 360f) % 360f;
        }
        mHeading = heading;
        mHasHeading = true;

        // Only the heading is smoothed; pitch and roll go out raw, in degrees.
        GL2JNILib.orientation(time, heading, (float) Math.toDegrees(orientation[1]), (float) Math.toDegrees(orientation[2]));
        GL2JNILib.getCompassRatote((float) Math.toRadians(heading));
        GL2JNILib.setHorizontalDegree(heading);

        GL2JNIActivity activity = PlatFromDefine.getGameActivity();
        // The map is turned only while the game activity and its layout exist; the engine calls
        // above run regardless.
        if (activity != null && activity.getLinearLayout() != null)
        {
            activity.getLinearLayout().moveCamera(heading);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    private static float clampFilter(float filter)
    {
        // NaN fails every comparison, so it is checked on its own. Any out-of-range value, such as
        // 0 or 1.5, falls back to 1, which means no smoothing.
        if (filter <= 0f || filter > 1f || Float.isNaN(filter))
        {
            return 1.0f;
        }
        return filter;
    }
}

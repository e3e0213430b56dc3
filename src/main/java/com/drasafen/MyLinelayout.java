/*
 * Hosts an AMap map as a fixed-zoom, tilted map that the user cannot pan or zoom, drawn behind a
 * native renderer, and connects it to native code through GL2JNILib and NxJNIManager. Location
 * fixes from the client built in setUpMap recenter the camera. After a move of more than 15 metres
 * they also persist the new coordinates and ask native code to rebuild nearby objects. POI
 * searches started by changeDoPoiSerch page through results in onPoiSearched and collect them in
 * poiPargs until they are sent to native code. Touches are intercepted and scaled by the dynamic
 * resolution for native code, and one-finger drags rotate the camera bearing around the map center
 * point. The static keyboard methods post to a handler created in init, so an instance must be
 * constructed before they are called.
 */
package com.drasafen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.gl2jni.DynamicResolution;
import com.android.gl2jni.GL2JNILib;
import com.android.gl2jni.MyEdit;
import com.android.gl2jni.TextInputWraper;
import com.sdk.define.PlatFromDefine;
import com.sdk.handle.NxPlatForm;
import com.sdk.jni.AndroidToCProject;
import com.sdk.jni.NxJNIManager;
import com.sdk.utils.CVarList;
import com.sdk.utils.DeviceInfo;
import com.sdk.utils.SDCardScanner;
import com.sdk.utils.ScreenObserver;
import com.snail.mobilesdk.platform.MobileSDKUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Registered with aMap in init as the camera, load, marker, long-click and click listener, and
 * with each PoiSearch in doSearchQuery as its result listener.
 */
public class MyLinelayout extends LinearLayout
        implements AMap.OnCameraChangeListener, AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener, AMap.OnMapLongClickListener
        , AMap.OnMapClickListener, PoiSearch.OnPoiSearchListener
{
    /**
     * Message codes read by sHandler.handleMessage, which dispatches them to _OpenImeKeyBoard and
     * _HideImeKeyBoard.
     */
    private static final int HANDLER_OPEN_IME_KEYBOARD = 2;
    private static final int HANDLER_CLOSE_IME_KEYBOARD = 3;
    /**
     * Replaced by every init call, so the static keyboard methods reach the most recently built
     * instance. It is null until the first init, and sendMessage on it would then throw
     * NullPointerException.
     */
    private static Handler sHandler = null;

    private String TAG = "appstore";

    private SnailMapView mMapView = null;//地图
    private AMap aMap=null;

    /**
     * Radius in metres of the circular bound that doSearchQuery gives each POI search.
     */
    public static int CONST_SUPPLY_SEARCH_RADIUS = 1000;
    public static int CONST_RANDOM_SEARCH_RADIUS = 20;
    /**
     * Cap on result positions across pages, compared in onPoiSearched against i + currentPage *
     * POI_PAGESIZE.
     */
    public static int CONST_SUPPLY_SEARCH_MAX = 120;

    /**
     * Default position used until init restores saved coordinates or a fix more than 15 m away
     * replaces them. touchesMovedCamera treats a latitude of exactly 0 as having no position.
     */
    public double latitude = 25.030724;
    public double longitude = 121.520076;

    private Activity activity = null;

    private NxJNIManager _jni = NxJNIManager.getInstance();

    /**
     * When true, one-finger moves rotate the camera and map clicks reach native code. When false,
     * two-finger moves send pinch scale steps instead.
     */
    public boolean mGaodeMapARFlag = true;
    /**
     * Chooses which sensors onResume starts, and is also pushed to CubeMapRender by
     * setGaodeMapSence.
     */
    public boolean mGaodeMapSence = false;
    /**
     * Set in init as both the minimum and maximum zoom, which fixes the zoom, and used as the zoom
     * of every camera position built here.
     */
    private final float setMapZoom = 19.1f; //缩放级别
    /**
     * Tilt in degrees for every camera position built here.
     */
    private final float setMapGradient = 62.f; //倾斜角度
    /**
     * Bearing for the first camera placement in onMapLoaded only; later placements keep the
     * current bearing.
     */
    private final float setMapPointTo = 0.f; //旋转角度

    /**
     * Set by LocationSource.activate and cleared by deactivate; fixes are ignored while it is
     * null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Starts at 1, is reset by changeDoPoiSerch, and is advanced by onPoiSearched when a full page
     * arrives.
     */
    private int currentPage = 1;// 当前页码
    private final int POI_PAGESIZE = 30;// 每页显示的数目
    /**
     * The latest query; onPoiSearched drops any result whose query does not equal it.
     */
    private PoiSearch.Query query = null;// 查询对象

    /**
     * Collects longitude, latitude and type code for each POI of the current search. It is created
     * by changeDoPoiSerch and set to null once sent, so later pages add nothing to it.
     */
    private CVarList poiPargs = null;											//统计动态更新的坐标
    private String poiKeyWord = "";												//POI关键字
    private String poiTypes = "";

    public boolean isKeyboardShow = false;
    private InputMethodManager imm = null;
    /**
     * Starts true; when false, _HideImeKeyBoard also hides the navigation bar.
     */
    private boolean isHasPermanentMenuKey = true;

    /**
     * Static, so shared by all instances. init runs setUpMap only while it is true and then clears
     * it; onPause sets it back so the next instance built installs its location source again.
     */
    static public boolean isSetup = true;
    /**
     * When true, sensor bearings reach the camera through moveCamera; the first one-finger drag in
     * AR mode turns it off.
     */
    static public boolean m_bRatateState = false;                ///////是否打开罗盘模式  默认是关闭的
    /**
     * Time of the last drag anchor update; ACTION_MOVE refreshes the anchor only after more than
     * 50 ms.
     */
    private long nowTime = 0;
    /**
     * Previous two-finger spacing in scaled pixels. 0 means no baseline yet, and ACTION_POINTER_UP
     * resets it to 0.
     */
    private double oldDist = 0;

    /**
     * Set in init to the point passed to setPointToCenter, and reused by angle() as the pivot of
     * drag rotation.
     */
    private int centerX = 0; // 手势旋转中心X轴坐标
    private int centerY = 0; // 手势旋转中心Y轴坐标

    private CameraUpdate mCameraUpdate = null;

    /**
     * touchesMovedCamera ignores rotation steps whose size in degrees is below 0.2, as jitter, or
     * above 200.
     */
    private final float kMinimumAngle = 0.2f;
    private final float kMaxmumAngle = 200f;

    /**
     * Anchor for drag rotation, set on ACTION_DOWN and refreshed during moves at most once per 50
     * ms.
     */
    private float lastPointX;
    private float lastPointY;

    /**
     * Inflates the layout named activity_map into this layout, starts the map view with the saved
     * state, configures the map in init and then initialises the sensor singleton. The layout must
     * contain a view with id map of type SnailMapView, or the cast fails.
     */
    public MyLinelayout(Context context, Bundle savedInstanceState)
    {
        super(context);
        activity = PlatFromDefine.getGameActivity();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = context.getResources();
        // Layout and view ids are resolved by name at run time. getIdentifier returns 0 when a
        // name is missing, and inflating id 0 fails.
        inflater.inflate(resources.getIdentifier("activity_map", "layout", context.getPackageName()), this);

        mMapView = (SnailMapView) findViewById(resources.getIdentifier("map", "id", context.getPackageName()));
        // The map view has to receive onCreate before init calls getMap on it.
        mMapView.onCreate(savedInstanceState);
        mMapView.setClickable(true);

        // OpenGL Resolution dynamic resolution
        dynamicResolution = new DynamicResolution(context);

        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        ScreenObserver ob = new ScreenObserver(context);
        ob.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
			
			@Override
			public void onScreenOn() {
			}
			
			@Override
			public void onScreenOff() {
				// On screen off, the soft keyboard is hidden only when DeviceInfo reports system
				// version 21.
				if (DeviceInfo.getSystemVersion() == 21)
				{
						imm.hideSoftInputFromWindow(mMapView.getWindowToken(), 0);
				}	
			}
		});

        // 初始化
        init(context);
        // The sensor manager is a singleton; onPause stops it and onResume restarts it in a mode
        // chosen by mGaodeMapSence.
        GameSensorManager.getInstance().init(context);

    }

    /**
     * 初始化AMap对象
     */
    private void init(Context context)
    {
        // getMap is called only while aMap is null, and setUpMap runs only while the static
        // isSetup flag is set, so the location source is installed before setMyLocationEnabled
        // below turns the location layer on.
        if (aMap == null)
        {
            aMap = mMapView.getMap();
            if(isSetup){
                setUpMap();
                isSetup = false;
            }
        }

        // The renderer receives the map and this layout before it is installed as the map's custom
        // renderer a few lines below.
        CubeMapRender.getInstance().setInit(aMap, this.getContext(), this);

        aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 设置标准地图模式
        aMap.setCustomRenderer(CubeMapRender.getInstance());
        UiSettings uiSettings = aMap.getUiSettings();
        aMap.setOnMapLoadedListener(this);

        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.showMyLocation(false); //是否显示点
        // LOCATE mode fixes the position once; periodic updates come from the location client
        // built in setUpMap.
        aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE));//定位一次，且将视角移动到地图中心点
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.showBuildings(false);// 关掉建筑物
        aMap.showMapText(false);// 关掉地图文字
        aMap.setMaxZoomLevel(setMapZoom);//设置最大缩放
        aMap.setMinZoomLevel(setMapZoom);//设置最小缩放
        aMap.setOnCameraChangeListener(this); // 地图状态改变监听器
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapLongClickListener(this);
        aMap.setOnMapClickListener(this);

        //设置只用来显示的控件
        uiSettings.setMyLocationButtonEnabled(false);

        //禁止移动地图
        uiSettings.setScrollGesturesEnabled(false);//禁止滑动手势移动地图
        uiSettings.setZoomControlsEnabled(false);
        // With every gesture off, the map never turns by itself; the bearing changes only through
        // touchesMovedCamera, moveCamera and the location listener.
        uiSettings.setAllGesturesEnabled(false);//禁止所有手势
        //高德logo显示
        uiSettings.setLogoBottomMargin(-100);//隐藏logo
        uiSettings.setGestureScaleByMapCenter(true);//设置双指缩放手势是以地图中心还是以突发点为中心
        //设置地图中心点
        centerY = MobileSDKUtil.getScreenHeight() * 75 / 100;
        centerX = MobileSDKUtil.getScreenWidth() / 2;
        aMap.setPointToCenter(centerX, centerY);

        // Restores coordinates saved by the location listener. An empty string means nothing was
        // saved and the defaults stay; a malformed saved value makes Double.valueOf throw.
        SharedPreferences pre = activity.getSharedPreferences("location", Context.MODE_PRIVATE);
        String latitude = pre.getString("latitude", "");
        String longitude = pre.getString("longitude", "");
        if(!"".equals(latitude))
        {
        	this.latitude = Double.valueOf(latitude);
        }
        if(!"".equals(longitude))
        {
        	this.longitude = Double.valueOf(longitude);
        }
        
        // Created here so that SetEditText, called later, can attach it to the edit field.
        sTextInputWraper = new TextInputWraper(this);
        // A Handler built without a Looper binds to the thread running init, so keyboard requests
        // posted from any thread run on that thread. It throws if that thread has no Looper.
        sHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) 
            {
                switch (msg.what)
                {
                case HANDLER_OPEN_IME_KEYBOARD:                	
                    _OpenImeKeyBoard((String)msg.obj);
                    break;
                case HANDLER_CLOSE_IME_KEYBOARD:
                    _HideImeKeyBoard();
                    break;
                }
            }
        };
    }

    public double getLongitude()
    {
        return longitude;
    }

    public double getlatitude()
    {
        return latitude;
    }

    public boolean isRatateState()
    {
        return m_bRatateState;
    }

    public void setRatateState(boolean newState)
    {
        // Writes the static flag, which every instance shares.
        MyLinelayout.m_bRatateState = newState;
    }

    public AMap getAmap()
    {
        return aMap;
    }

    public void setGaodeMapARFlag(boolean flag)
    {
        mGaodeMapARFlag = flag;
    }
    
    public void setGaodeMapSence(boolean isOpen)
    {
    	this.mGaodeMapSence = isOpen;
		// Passes the flag to the renderer as well and switches map text off again.
		CubeMapRender.getInstance().setIsGaoDeMapSence(mGaodeMapSence);
		aMap.showMapText(false);
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap()
    {
        // Supplies the location source that drives the map's location layer. activate creates and
        // starts the client; deactivate stops and destroys it.
        aMap.setLocationSource(new LocationSource()
        {          	
        	
            @Override
            public void activate(OnLocationChangedListener listener)
            {
                mListener = listener;
                // The client is created only once; a repeated activate just replaces mListener.
                if (mlocationClient == null)
                {
                    mlocationClient = new AMapLocationClient(activity);
                    mLocationOption = new AMapLocationClientOption();
                    //设置定位监听
                    mlocationClient.setLocationListener(new AMapLocationListener()
                    {

                        @Override
                        public void onLocationChanged(AMapLocation amapLocation)
                        {
                        	if (amapLocation != null) Log.e("AmapErr", amapLocation.getAddress() + "===" + amapLocation.getCity());

                            if (mListener != null && amapLocation != null)
                            {
                                // Error code 0 marks a successful fix; any other code only logs
                                // the code and its info, and the stored position and camera stay
                                // unchanged.
                                if (amapLocation != null && amapLocation.getErrorCode() == 0)
                                {
                                	// Joins province, city, district, city code and ad code with
                                	// commas, for example "P,C,D,0001,000001", and sends them to
                                	// native code with the fix coordinates.
                                	String text = "";
                                	text += amapLocation.getProvince() + ",";
                                	text += amapLocation.getCity() + ",";
                                	text += amapLocation.getDistrict() + ",";
                                	text += amapLocation.getCityCode() + ",";
                                	text += amapLocation.getAdCode();

                                	GL2JNILib.GetNearPlayerInfo(amapLocation.getLatitude(), amapLocation.getLongitude(), text, amapLocation.getLocationType());

                            	    LatLng mLatlng  = new LatLng(latitude, longitude);
                            	    LatLng mLatlng2 = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                            	    // Straight-line distance in metres between the stored position
                            	    // and the new fix.
                            	    float spacing = AMapUtils.calculateLineDistance(mLatlng, mLatlng2);

                                    float m_nRotate = aMap.getCameraPosition().bearing;
                            	    // The camera is first re-placed on the stored position with
                            	    // its current bearing, so fixes that jitter within 15 m never
                            	    // shift the view.
                            	    mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(mLatlng, setMapZoom, setMapGradient, m_nRotate));

                                    aMap.moveCamera(mCameraUpdate);
                                    // Only fixes more than 15 metres away update state. For
                                    // example, a fix 10 m away leaves the stored coordinates and
                                    // the saved preferences unchanged.
                                    if(spacing>15)
                                    {
                                    	// Home and NPC visuals are cleared before native code is
                                    	// asked to create new ones around the new position.
                                    	GL2JNILib.ClearTheLbsTypeMapVisuals(LbsObjectTypes.LBS_OBJECT_TYPE_HOME.ordinal());
                                    	GL2JNILib.ClearTheLbsTypeMapVisuals(LbsObjectTypes.LBS_OBJECT_TYPE_NPC.ordinal());

                                    	latitude = amapLocation.getLatitude();
		                                longitude = amapLocation.getLongitude();

		                                SharedPreferences pre =  activity.getSharedPreferences("location", Context.MODE_PRIVATE);
		                                SharedPreferences.Editor editor = pre.edit();
		                                editor.putString("latitude",String.valueOf(latitude));
		                                editor.putString("longitude",String.valueOf(longitude));
		                                // commit writes synchronously; init reads these keys back
		                                // on the next start.
		                                editor.commit();
		                                
		                                
		        		        		// Moves the camera a second time, now onto the new
		        		        		// position, keeping the same bearing.
		        		        		mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), setMapZoom, setMapGradient, m_nRotate));

		        		        		aMap.moveCamera(mCameraUpdate);
		                                getPlayerCurPOIInfo();
		                                // 发消息给c 动态刷新 随机产生NPC
		                                CVarList parg = new CVarList();
		                                parg.addInt(1);//0 is fail 1 is login
		                                // Narrowing to float keeps about 1e-5 degrees near these
		                                // longitudes, roughly a metre.
		                                parg.addFloat((float) longitude);
		                                parg.addFloat((float) latitude);
		                                parg.addInt(2);//0 is fail 1 is mine 2 is all player position
		                                _jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_RAND_CREATE_NPC, parg);
                                    }
                                }
                                else
                                {
                                    Log.e("AmapErr", "\u7039\u6c2b\u7d85\u6fb6\u8fab\u89e6," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
                                }
                            }
                        }
                    });
                    mLocationOption.setMockEnable(false);//设置GPS true模拟位置，false 真实位置 
                    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    // Requests a fix every 10,000 ms in high-accuracy mode; startLocation begins
                    // the updates.
                    mLocationOption.setInterval(1000*10);
                    mlocationClient.setLocationOption(mLocationOption);
                    mlocationClient.startLocation();
                }
            }

            @Override
            public void deactivate()
            {
                // The client is stopped, destroyed and set to null, so the next activate builds a
                // new one.
                mListener = null;
                if (mlocationClient != null)
                {
                    mlocationClient.stopLocation();
                    mlocationClient.onDestroy();
                }
                mlocationClient = null;
            }
        });
    }

    /**
     * Converts the point to the map's OpenGL coordinates and passes them with the type ordinal to
     * native code. LatLng takes latitude first, while this method takes longitude first.
     */
    private void reFreshPoiTheLbsTypeMapVisuals(double longitude, double latitude, LbsObjectTypes enType)
    {
        LatLng position = new LatLng(latitude, longitude);
        PointF point = aMap.getProjection().toOpenGLLocation(position);

        GL2JNILib.ReFreshPoiTheLbsTypeMapVisuals(point.x, point.y, enType.ordinal());
    }

    /**
     * Takes longitude before latitude and swaps them into LatLng; resID must be a drawable usable
     * by BitmapDescriptorFactory.fromResource.
     */
    public void addMarkersToMap(double longitude, double latitude, int resID)
    {
        LatLng latlng = new LatLng(latitude, longitude);
        aMap.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromResource(resID)));
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) { }

    /**
     * Sends the stored position, longitude then latitude, narrowed to float.
     */
    void getNearPlayerInfo()
    {
        CVarList playerpargs = new CVarList();
        double poiX = longitude;
        double poiY = latitude;
        playerpargs.addFloat((float) poiX);
        playerpargs.addFloat((float) poiY);
        _jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_GET_NEAR_PLAYER_INFO, playerpargs);
    }

    /**
     * Same argument layout as getNearPlayerInfo, sent with the POI-info callback code.
     */
    void getPlayerCurPOIInfo()
    {
        CVarList playerlpargs = new CVarList();
        double poiX = longitude;
        double poiY = latitude;
        playerlpargs.addFloat((float) poiX);
        playerlpargs.addFloat((float) poiY);
        _jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_GET_PLAYER_POI_INFO, playerlpargs);
    }

    /**
     * 开始进行poi搜索
     */
    public void doSearchQuery(double latitude, double longitude, String keyWord, String types)
    {

        // Each call builds a new query object holding the current page. onPoiSearched compares
        // results against it, so results of an earlier query are dropped.
        query = new PoiSearch.Query(keyWord, types, "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(POI_PAGESIZE);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查询页码
        query.setDistanceSort(true);


        LatLng ll = new LatLng(latitude, longitude);

        if (ll != null)
        {
            PoiSearch poiSearch = new PoiSearch(PlatFromDefine.getContext(), query);
            poiSearch.setOnPoiSearchListener(this);
            // 设置搜索区域为以latlonpoint为圆心，其周围CONST_SUPPLY_SEARCH_RADIUS米范围
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), CONST_SUPPLY_SEARCH_RADIUS, true));
            // Results arrive later in onPoiSearched, because this layout is registered as the
            // listener.
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    /**
     * Applies the custom style and texture files from the disk directory, then places the camera
     * on the stored position with the fixed zoom, tilt and bearing 0.
     */
    @Override
    public void onMapLoaded()
    {
    	
    	Log.e( "appstore", "onMapLoaded=");
    	
       LatLngBounds.Builder ResetBuilder = new LatLngBounds.Builder();
       ResetBuilder.include(new LatLng(latitude,longitude));
    	
       LatLngBounds bounds = ResetBuilder.build();
    	
        // File names are appended directly, so getDiskDir must return a path ending in a
        // separator.
        aMap.setCustomMapStylePath(SDCardScanner.getDiskDir()+"style.data");
       aMap.setCustomTextureResourcePath(SDCardScanner.getDiskDir()+"textures.zip");
       aMap.setMapCustomEnable(true);

       CameraPosition position = new CameraPosition(new LatLng(latitude, longitude), setMapZoom, setMapGradient,setMapPointTo);
      
   
       mCameraUpdate = CameraUpdateFactory.newCameraPosition(position);
       aMap.moveCamera(mCameraUpdate);
    }

    /**
     * Releases the location client and map view and stops the camera preview.
     */
    public void onDestroy()
    {
        if (null != mlocationClient)
        {
            mlocationClient.onDestroy();
        }
        if (mMapView != null)
        {
            mMapView.onDestroy();
        }
       CameraSupport.stopPreview();
    }

    /**
     * Stops sensors and location updates and sets the static isSetup flag again, so the next
     * instance built reinstalls its location source.
     */
    public void	onPause()
    {
        GameSensorManager.getInstance().stop();
        stopLocation();
        isSetup = true;
        if (mMapView != null)
        {
            mMapView.onPause();
        }
    }

    /**
     * Restarts location only if a client exists and is stopped. In scene mode only the
     * accelerometer starts, plus orientation when rotate mode is on; otherwise the full sensor set
     * starts.
     */
    public void	onResume()
    {
        startLocation();
        if (mMapView != null)
        {
            mMapView.onResume();
        }
        if (mGaodeMapSence)
        {
            GameSensorManager.getInstance().startAcclelrometer();
            if (m_bRatateState)
            {
                GameSensorManager.getInstance().startOrientaion();
            }
        }
        else
        {
            GameSensorManager.getInstance().start();
        }

    }

    public void onSaveInstanceState(Bundle outState)
    {
        if (mMapView != null)
        {
            mMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Parses the digits after the first six characters of the marker id; a parse failure is
     * logged. Returning false leaves the click to the map's default handling.
     */
    @Override
    public boolean onMarkerClick(final Marker marker)
    {
        try
        {
            String string = marker.getId().substring(6);
            int type = Integer.valueOf(string);
            NxPlatForm.getIntance();
        }
        catch (Exception e)
        {
            Log.e(TAG, "===onMarkerClick==ERROR==" + e);
        }
        return false;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onCameraChange(CameraPosition position)
    {
    }

    @Override
    public void onMapLongClick(LatLng latlng)
    {
        Log.e("appstore", "onMapLongClick==" + latlng.latitude + "," + latlng.longitude);
    }

    /**
     * Ignored when the AR flag is off. Otherwise native code receives the deviation distance and
     * the clicked coordinates as floats.
     */
    @Override
    public void onMapClick(LatLng mLatlng)
    {
        if(!mGaodeMapARFlag)
            return;
        float distance = getDeviationDistance(mLatlng);
        GL2JNILib.onMapClickGround(distance, (float) mLatlng.longitude, (float) mLatlng.latitude);
    }

    /**
     * Measures how far the clicked point, projected to OpenGL coordinates, lies from a point at
     * half the screen width and one third of its height. Each axis is divided by 25, and the
     * result is never below 15 unless the screen size is unknown.
     */
    @SuppressLint("NewApi")
    private float getDeviationDistance(LatLng mLatlng)
    {
        PointF point = aMap.getProjection().toOpenGLLocation(mLatlng);
        float distance = 0;
        float realwidth = 0;
        float realheight = 0;
        try
        {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            // dm is read only by the last branch below; getMetrics exists on every API level.
            display.getMetrics(dm);
            // Full screen size comes from getRealSize on API 17 and up, from raw size methods
            // called by reflection on API 14 to 16, and from display metrics below that.
            if (android.os.Build.VERSION.SDK_INT >= 17)
            {
                Point size = new Point();
                display.getRealSize(size);
                realwidth = size.x;
                realheight = size.y;
            }
            else if (android.os.Build.VERSION.SDK_INT < 17 && android.os.Build.VERSION.SDK_INT >= 14)
            {
                Method mh = Display.class.getMethod("getRawHeight");
                Method mw = Display.class.getMethod("getRawWidth");
                realwidth = (Integer) mw.invoke(display);
                realheight = (Integer) mh.invoke(display);
            }
            else
            {
                realwidth = dm.widthPixels;
                realheight = dm.heightPixels;
            }
        }
        catch (Exception e)
        {
            Log.e("appstore", "==getDeviationDistance==" + e.getMessage());
        }
        // If the size lookup threw, both sizes stay 0 and the method returns 0. A height of 80 or
        // less also returns 0.
        if (realwidth / 2 > 0 && realheight - 80 > 0)
        {
            float disx = realwidth / 2 - point.x;
            float disy = realheight / 3 - point.y;
            disx = Math.abs(disx) / 25;
            disy = Math.abs(disy) / 25;
            // On a 1080x1920 screen the reference is (540, 640). A point at (840, 1040) gives
            // 300/25 = 12 and 400/25 = 16, so the distance is 20.
            distance = (float) Math.sqrt(Math.pow(disx, 2) + Math.pow(disy, 2));
            // Nearby clicks are raised to 15. For example, (560, 650) gives about 0.89, which
            // becomes 15.
            if (15 > distance)
                distance = 15;
        }
        return distance;
    }

    private DynamicResolution dynamicResolution;

    /**
     * Current text from native code, used to prefill the edit field.
     */
    private static String Gettext()
    {
        return GL2JNILib.getcontexttext();
    }

    /**
     * Watches text changes and editor actions on the field; it is detached while the field is
     * refilled so the refill is not reported as typing.
     */
    private TextInputWraper sTextInputWraper = null;
    /**
     * Set by SetEditText; both keyboard methods do nothing while it is null.
     */
    private TextView mTextField;
    public TextView getEditText() 
    {
    	return mTextField;
    }
    /**
     * The text is read from native code on the calling thread; the keyboard is then opened on the
     * handler's thread.
     */
    public static void openIMEKeyboard()
    {
        Message msg = new Message();
        msg.what = HANDLER_OPEN_IME_KEYBOARD;
        msg.obj = Gettext();
        sHandler.sendMessage(msg);
    }

    public static void closeIMEKeyboard()
    {
        Message msg = new Message();
        msg.what = HANDLER_CLOSE_IME_KEYBOARD;
        sHandler.sendMessage(msg);
    }

    /**
     * Copies every pointer and multiplies its coordinates by the dynamic-resolution scale for
     * native code; for example, scale 0.5 turns (1000, 600) into (500, 300). Returning false lets
     * the event still reach the child views, including the map.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        int pointerCount = event.getPointerCount();
        int[] ids = new int[pointerCount];
        float[] x = new float[pointerCount];
        float[] y = new float[pointerCount];
        float dynamicResolution = this.dynamicResolution.getScale();
        for (int i = 0; i < pointerCount; i++)
        {
            ids[i] = event.getPointerId(i);
            x[i] = event.getX(i);
            y[i] = event.getY(i);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
            {
                int id = event.getPointerId(0);
                float dx = x[0] * dynamicResolution;
                float dy = y[0] * dynamicResolution;
                GL2JNILib.touchbegin(id, dx, dy);

                setLastPos(dx,dy);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                // Shifting the action right by 8 gives the index of the pointer that went down.
                int p = event.getAction() >> 8;
                GL2JNILib.touchbegin(event.getPointerId(p), event.getX(p) * dynamicResolution, event.getY(p) * dynamicResolution);
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                // With one finger the move goes to native code, and in AR mode it also rotates the
                // camera against the anchor. The anchor moves at most every 50 ms, so rotation is
                // measured over that window.
                if (pointerCount == 1)
                {
                    float dx = x[0] * dynamicResolution;
                    float dy = y[0] * dynamicResolution;
                    GL2JNILib.touchmove(ids[0], dx, dy);

                    if(mGaodeMapARFlag)
                    {
                        touchesMovedCamera(dx,dy);
                        long thisTime = System.currentTimeMillis();
                        if((thisTime - nowTime)>50)
                        {
                            setLastPos(dx,dy);
                            nowTime = thisTime;
                        }
                    }
                }
                else if (pointerCount == 2)
                {
                    // Pinch works only with the AR flag off. For example, oldDist 200 and dist 190
                    // sends touchscale(0), while 210 sends touchscale(2); a change of 0.03 or less
                    // sends nothing.
                    if(!mGaodeMapARFlag)
                    {
                        float dx = x[0] * dynamicResolution - x[1] * dynamicResolution;
                        float dy = y[0] * dynamicResolution - y[1] * dynamicResolution;
                        double dist = (double) Math.sqrt(dx * dx + dy * dy);
                        if (oldDist > 0)
                        {
                            if (Math.abs(dist - oldDist) > 0.03f)
                            {
                                if (dist < oldDist)
                                {
                                    GL2JNILib.touchscale(0.f);
                                }
                                else
                                {
                                    GL2JNILib.touchscale(2.f);
                                }
                            }
                        }
                        // The baseline is updated on every two-finger move, even when no scale
                        // step was sent.
                        oldDist = dist;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                GL2JNILib.touchend(event.getPointerId(0), x[0] * dynamicResolution, y[0] * dynamicResolution);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            {
                int i = event.getAction() >> 8;
                GL2JNILib.touchend(event.getPointerId(i), event.getX(i) * dynamicResolution, event.getY(i) * dynamicResolution);
                // Cleared so the next pinch does not compare against a spacing from the previous
                // gesture.
                oldDist = 0;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                GL2JNILib.touchend(event.getPointerId(0), x[0] * dynamicResolution, y[0] * dynamicResolution);
                break;
        }
        return false;
    }

    void setLastPos(float x,float y)
    {
        lastPointX = x;
        lastPointY = y;
    }

    /**
     * Drag rotation is skipped while latitude is exactly 0. If compass mode is on, native code is
     * told and orientation sensing stops, so the drag takes over the bearing.
     */
    void touchesMovedCamera(float dx,float dy)
    {
        if(0. == latitude)
            return;

        float m_nRotate = 0;

        if(m_bRatateState)
        {
        	CVarList parg = new CVarList();
			parg.addInt(1);
			_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_MAP_TOUCH_MOVE, parg);
            
            m_bRatateState = false;
            GameSensorManager.getInstance().stopOrientaion();
        }
        m_nRotate = aMap.getCameraPosition().bearing;

        float offSetX = lastPointX;
        float offSetY = lastPointY;
        PointF mLastPt = new PointF(offSetX, offSetY);
        PointF mNowPt = new PointF(dx, dy);

        float angle = angle(mLastPt,mNowPt);
        // The new bearing is the current one minus the drag angle. For example, bearing 30 and
        // angle 5 give 25; steps outside the 0.2 to 200 degree band return before the camera
        // moves.
        m_nRotate = m_nRotate -angle;

        if((Math.abs(angle) < kMinimumAngle) || (Math.abs(angle) > kMaxmumAngle))
            return;

        aMap.moveCamera(CameraUpdateFactory.changeBearing((float)m_nRotate));
    }

    /**
     * Returns the signed angle in degrees at the center point between the rays to pt1 and pt2. a
     * and b are the squared ray lengths and c is the squared distance between the points.
     */
    public float angle(PointF pt1, PointF pt2)
     {
         PointF mNewPt = new PointF(centerX, centerY);
         float nX = 0;
         float nY = 0;
         float pX = 0;
         float pY = 0;

         nX = pt1.x - mNewPt.x;
         nY = pt1.y - mNewPt.y;
         pX = pt2.x - mNewPt.x;
         pY = pt2.y - mNewPt.y;

         float c = (pt2.x - pt1.x)*(pt2.x - pt1.x)+(pt2.y - pt1.y)*(pt2.y - pt1.y);
         float a =  nX*nX+nY*nY;
         float b =  pX*pX+pY*pY;
         boolean isClockwise = false;

         // Cross product of the two rays; a positive value gives a positive angle, otherwise the
         // angle is negative.
         float xy = (pt1.x - mNewPt.x)*(pt2.y - mNewPt.y) - (pt2.x - mNewPt.x)*(pt1.y - mNewPt.y) ;

         double angle = 0;
         if(xy > 0)
         {
             isClockwise = true;
         }

         // 余弦定理求夹角，余弦值限制在[-1, 1]内
         double cosValue = (a+b-c) / (2 * Math.sqrt(a) * Math.sqrt(b));
         if(cosValue>1)
             cosValue=1;
         else if(cosValue<-1)
             cosValue=-1;

         // With center (540, 1440), pt1 (640, 1440) and pt2 (540, 1340): a = b = 10000, c = 20000,
         // so cos is 0 and the angle is 90. xy is -10000, so the result is -90.
         if(true != isClockwise)
         {
             angle = - Math.acos(cosValue);
             angle = Math.toDegrees(angle);
         }
         else
         {
             angle = Math.acos(cosValue);
             angle = Math.toDegrees(angle);
         }

        return (float) angle;
    }

    /**
     * Sensor bearings reach the camera only when scene mode and rotate mode are both on.
     */
    public void moveCamera(float rotate)
    {
        if(mGaodeMapSence && m_bRatateState)
        {
            aMap.moveCamera(CameraUpdateFactory.changeBearing((float)rotate));
        }
    }

    /**
     * Works only when the field exists and takes focus. A pending close watcher is removed, and an
     * open watcher runs on each renderer frame until the visible window has shrunk by more than a
     * third.
     */
    public void _OpenImeKeyBoard(String text)
    {
        if (mTextField != null && mTextField.requestFocus())
        {
            if (_softKeyboardCloseCallback != null)
            {
                CubeMapRender.getInstance().removeDrawCallback(_softKeyboardCloseCallback);
            }
            
            if (_softKeyboardOpenCallback == null)
            {
                _softKeyboardOpenCallback = new CubeMapRender.RendererDrawCallback()
                {

                    @Override
                    public void onDrawFrame()
                    {
                        Rect r = new Rect();
                        MyLinelayout.this.getWindowVisibleDisplayFrame(r);
                        int screenHeight = MyLinelayout.this.getRootView().getHeight();
                        // With a root height of 1920 and a visible height of 1100, the difference
                        // is 820, which exceeds 640. The open watcher then removes itself, reports
                        // 820 to native code and installs the close watcher.
                        int heightDifference = screenHeight - (r.bottom - r.top);

                        if (heightDifference > ( screenHeight/3 ))
                        {
                            CubeMapRender.getInstance().removeDrawCallback(_softKeyboardOpenCallback);
                            GL2JNILib.showKeyboard(heightDifference);
                            
                            if (_softKeyboardCloseCallback == null)
                            {
                                _softKeyboardCloseCallback = new CubeMapRender.RendererDrawCallback()
                                {
                                    @Override
                                    public void onDrawFrame()
                                    {
                                        Rect r = new Rect();
                                        MyLinelayout.this.getWindowVisibleDisplayFrame(r);
                                        int screenHeight = MyLinelayout.this.getRootView().getHeight();

                                        int heightDifference = screenHeight - (r.bottom - r.top);
                                        // The close watcher removes itself and tells native code
                                        // that the keyboard is hidden once the difference drops
                                        // below a third of the root height.
                                        if (heightDifference < (screenHeight/3))
                                        {
                                            CubeMapRender.getInstance().removeDrawCallback(_softKeyboardCloseCallback);
                                            GL2JNILib.hideKeyboard();
                                        }
                                    }
                                };
                            }
                            CubeMapRender.getInstance().addDrawCallback(_softKeyboardCloseCallback);
                        }
                    }
                };
            }
            CubeMapRender.getInstance().addDrawCallback(_softKeyboardOpenCallback);

            // The watcher is detached while the field is cleared and refilled with the native
            // text. setOriginText gives it the starting text before it is attached again.
            mTextField.removeTextChangedListener(sTextInputWraper);            
            mTextField.setText("");
            mTextField.append(text);
            sTextInputWraper.setOriginText(text);
            mTextField.addTextChangedListener(sTextInputWraper);
            
            imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
            imm.showSoftInput(mTextField, 0);
            
            isKeyboardShow = true;
        }
    }

    /**
     * Detaches the watcher first so nothing typed is reported after hiding, hides the soft
     * keyboard and returns focus to this layout. A close watcher already on the renderer keeps
     * checking the window.
     */
    public void _HideImeKeyBoard()
    {
        if (mTextField != null)
        {
            mTextField.removeTextChangedListener(sTextInputWraper);
            
            imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
            imm.hideSoftInputFromWindow(mTextField.getWindowToken(), 0);
            // hide navigator bar
            if (!isHasPermanentMenuKey)
            {
                DeviceInfo.hideNavbar();
            }
            if (isKeyboardShow)
            {
                DeviceInfo.hideNavbar();
            }
            isKeyboardShow = false;
            MyLinelayout.this.requestFocus();
        }
    }
    
    /**
     * Created on first use and reused; each one is added to the renderer while waiting and removes
     * itself when its height test passes.
     */
    private CubeMapRender.RendererDrawCallback _softKeyboardOpenCallback = null;
    private CubeMapRender.RendererDrawCallback _softKeyboardCloseCallback = null;
    
    
    /**
     * The wrapper is attached only if init has already created it. Passing null makes both
     * keyboard methods do nothing.
     */
    public void SetEditText(MyEdit Edit)
    {
    	mTextField = Edit;
    	if(null != mTextField && null != sTextInputWraper){
    		mTextField.setOnEditorActionListener(sTextInputWraper);
    		this.requestFocus();
    	}
    }

    /**
     * Code 1000 is the success code. Items are appended as longitude, latitude and type code until
     * the cap test hits. Pages 1 to 3 reach at most 29 + 90 = 119, so all their items are kept; on
     * page 4 the first item gives 120 and sends what was gathered.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode)
    {
        Log.d("appstore", "onPoiSearched==");
        if (rcode == 1000)
        {
            if (result != null && result.getQuery() != null)
            {// 搜索poi的结果
                if (result.getQuery().equals(query))
                {// 是否是同一条
                    ArrayList<PoiItem> poiItems = result.getPois();// 取得当前页的poiitem数据
    				for (int i = 0; i < poiItems.size(); i++)
                    {
    					if (i + currentPage * POI_PAGESIZE >= CONST_SUPPLY_SEARCH_MAX)
    					{
                            _jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_SEND_SUPPLY_INFO, poiPargs);
                            poiPargs = null;
    						return;
    					}

    					PoiItem item = poiItems.get(i);
    					String name = item.getTypeCode();
    					// Degrees narrowed to float, in the same order as the other callbacks:
    					// longitude, then latitude.
    					float lngE6 = (float) item.getLatLonPoint().getLongitude();
    					float latE6 = (float) item.getLatLonPoint().getLatitude();

                        if(poiPargs != null)
                        {
                        	poiPargs.addFloat(lngE6);
                        	poiPargs.addFloat(latE6);
                        	poiPargs.addString(name);
                        }
                    }
                    // A full page of 30 means more results may exist, so the next page is
                    // requested with the saved keyword and types. A shorter page ends the search
                    // and sends the collected items.
                    if (poiItems.size() == POI_PAGESIZE)
                    {
                        currentPage += 1;
                        doSearchQuery(latitude, longitude, poiKeyWord, poiTypes);
                    }
                    else
                    {
                        // 动态更新C 动态更新坐标
                        if(poiPargs != null)
                        {
                        	_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_SEND_SUPPLY_INFO, poiPargs);
	                        poiPargs = null;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rcode)
    {
        Log.d("appstore", "oonPoiItemSearched==");
    }

    private int GetTheLandFormType(LatLng mLatlng)
    {
        PointF point = aMap.getProjection().toOpenGLLocation(mLatlng);
        float locationX = point.x;
        float locationY = point.y;

        return 0;
    }
    
    /**
     * 改变POI搜索的种类
     */
    public void changeDoPoiSerch(String keyWord,String type,int searchType)
    {
        currentPage = 1;
        poiPargs = new CVarList();

        poiKeyWord = keyWord;
        poiTypes = type;
        doSearchQuery(latitude, longitude, keyWord, type);
    }

    public void stopLocation()
    {
        // Does nothing before the location source has been activated.
        if(mlocationClient!=null)
        {
            mlocationClient.stopLocation();
        }
    }

    public void startLocation()
    {
        // The isStarted check keeps an already-running client from being started again.
        if(mlocationClient!=null && !mlocationClient.isStarted())
        {
            mlocationClient.startLocation();
        }
    }

    /**
     * Content holds records separated by ";", each "longitude,latitude,actorID,actorType,id".
     * Nothing happens when it is empty or NxPlatForm.nARFlag is 0. A record with fewer than five
     * fields, or a non-numeric value, throws and stops the remaining records.
     */
    public void ShowNearPlayerInfo(String Content)
    {
        if(Content == null || Content.isEmpty())
        {
            return;
        }
        else
        {
            if(NxPlatForm.nARFlag == 0)
            {
                return;
            }

            // Visuals of other roles are cleared before the new set is sent.
            GL2JNILib.ClearTheLbsTypeMapVisuals(LbsObjectTypes.LBS_OBJECT_TYPE_OTHER_ROLE.ordinal());

            String[] strarray = Content.split(";");

            for(int i = 0; i < strarray.length; i++)
            {
                String[] data = strarray[i].split(",");

                double longitude = Double.valueOf(data[0]);
                double latitude = Double.valueOf(data[1]);
                int actorID = Integer.valueOf(data[2]);
                int actorType = Integer.valueOf(data[3]);
                String id = data[4];

                LatLng latLng2 = new LatLng(latitude, longitude);
                PointF point2 = aMap.getProjection().toOpenGLLocation(latLng2);

                LatLng latLng3 = new LatLng(this.latitude, this.longitude);
                PointF point3 = aMap.getProjection().toOpenGLLocation(latLng3);


                CVarList pargArray = new CVarList();
                pargArray.addFloat((float) latitude);
                pargArray.addFloat((float) longitude);
                // The offset is the other player's projected point minus the own projected point,
                // so native code receives a position relative to the player.
                pargArray.addFloat(point2.x - point3.x);
                pargArray.addFloat(point2.y - point3.y);
                pargArray.addFloat(0);
                pargArray.addInt(actorID);
                pargArray.addInt(actorType);
                pargArray.addString("ar_OtherActor");
                pargArray.addString(id);
                _jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_LBS_OBJECT_TYPE_OTHER_ROLE, pargArray);
            }
        }

    }
}

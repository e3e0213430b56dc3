package com.naver.glink.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.naver.glink.android.sdk.configure.SdkServiceInfo;
import com.naver.glink.android.sdk.login.LoginHelper;

/**
 * State of the SDK inside the game: the service it was started for, its settings, screen and
 * theme, and whether its home is showing.
 */
public class GlinkSdk {

	public enum ServerType {
		REAL
	}

	public enum Brand {
		DEFAULT
	}

	/** The cafe or the community the SDK shows. */
	public static class Service {
		public final int id;

		Service(int id) {
			this.id = id;
		}
	}

	/** Settings read from the SDK's string resources. */
	public static class Config {
		public Brand brand = Brand.DEFAULT;
		public String kaleidoGlobalWorkspaceKey;
		public String kaleidoLocalWorkspaceKey;
		public String kaleidoNeoIdServiceId;
		public String kaleidoNeoIdServiceKey;
		public boolean debugMode;
		public boolean testMode;
		public boolean readCountHidden;
	}

	public static class Screen {
		public Point getSize() {
			DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
			return new Point(metrics.widthPixels, metrics.heightPixels);
		}

		public int getWidth() {
			return getSize().x;
		}
	}

	public static class Theme {
		public int mainColor;
		public int highlightColor;

		/** With states, the colour shows only while the view is selected or activated. */
		public void applyThemeColor(TextView textView, boolean states) {
			if (states) {
				int gray = ContextCompat.getColor(textView.getContext(), R.color.gray7);
				textView.setTextColor(new ColorStateList(
					new int[][] {{android.R.attr.state_selected}, {android.R.attr.state_activated}, {}},
					new int[] {mainColor, mainColor, gray}));
			} else {
				textView.setTextColor(mainColor);
			}
		}

		/** Tints the image in the main colour while it is activated, gray otherwise. */
		public void applyThemeTint(ImageView imageView) {
			int gray = ContextCompat.getColor(imageView.getContext(), R.color.gray4);
			imageView.setImageTintList(new ColorStateList(
				new int[][] {{android.R.attr.state_activated}, {}}, new int[] {mainColor, gray}));
		}
	}

	private static final GlinkSdk INSTANCE = new GlinkSdk();

	private Context context;
	private final Config config = new Config();
	private final Screen screen = new Screen();
	private final Theme theme = new Theme();
	private boolean showing;
	private boolean openedExternally;

	public SdkServiceInfo.ServiceCredentials cafeCredentials;
	public SdkServiceInfo.ServiceCredentials communityCredentials;
	public Service cafe = new Service(0);
	public Service plug = new Service(0);
	public ServerType serverType = ServerType.REAL;

	public static GlinkSdk getInstance() {
		return INSTANCE;
	}

	/** Starts the SDK for a global community: NeoId consumer key and community id. */
	void initGlobal(Activity activity, String neoIdConsumerKey, int communityId) {
		context = activity.getApplicationContext();
		cafeCredentials = null;
		communityCredentials = new SdkServiceInfo.ServiceCredentials(neoIdConsumerKey, null, communityId);
		plug = new Service(communityId);
		config.kaleidoGlobalWorkspaceKey = context.getString(R.string.glink_kaleido_global_workspace_key);
		config.kaleidoLocalWorkspaceKey = context.getString(R.string.glink_kaleido_local_workspace_key);
		config.kaleidoNeoIdServiceId = context.getString(R.string.glink_kaleido_neoid_service_id);
		config.kaleidoNeoIdServiceKey = context.getString(R.string.glink_kaleido_neoid_service_key);
		theme.mainColor = ContextCompat.getColor(context, R.color.glink_main);
		theme.highlightColor = ContextCompat.getColor(context, R.color.glink_highlight);
	}

	public boolean hasCafeCredentials() {
		return cafeCredentials != null;
	}

	public boolean hasCommunityCredentials() {
		return communityCredentials != null;
	}

	public boolean isPlugMode() {
		return !hasCafeCredentials() && hasCommunityCredentials();
	}

	/** Filled views take the main colour as background; others as text colour. */
	public void styleView(View view, boolean filled) {
		if (filled) {
			view.setBackgroundColor(theme.mainColor);
		} else if (view instanceof TextView) {
			((TextView) view).setTextColor(theme.mainColor);
		}
	}

	public static Context getContext() {
		return INSTANCE.context;
	}

	public static Config getConfig() {
		return INSTANCE.config;
	}

	public static Screen getScreen() {
		return INSTANCE.screen;
	}

	public static Theme getTheme() {
		return INSTANCE.theme;
	}

	public static String getString(int resId, Object... args) {
		return getContext().getString(resId, args);
	}

	public static String formatString(int resId, Object... args) {
		return getString(resId, args);
	}

	public static boolean isPortrait() {
		return getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isTablet() {
		return getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static boolean isDebugMode() {
		return INSTANCE.config.debugMode;
	}

	public static boolean isTestMode() {
		return INSTANCE.config.testMode;
	}

	public static boolean isDefaultBrand() {
		return INSTANCE.config.brand == Brand.DEFAULT;
	}

	public static boolean isStatisticsForced() {
		return false;
	}

	public static boolean isStatisticsAllowed() {
		return true;
	}

	public static boolean isStatisticsAvailable() {
		return getContext() != null;
	}

	public static boolean isReadCountHidden() {
		return INSTANCE.config.readCountHidden;
	}

	/** The global community's members write in many languages: its articles can be translated. */
	public static boolean isTranslationEnabled() {
		return isGlobal();
	}

	/** Cafe mode signs in with a Naver account; the global community with NeoId. */
	public static boolean isNaverLogin() {
		return !INSTANCE.isPlugMode();
	}

	public static boolean isGlinkMode() {
		return !INSTANCE.isPlugMode();
	}

	public static boolean isGlobal() {
		return INSTANCE.isPlugMode();
	}

	public static boolean isShowing() {
		return INSTANCE.showing;
	}

	public static void setShowing(Activity activity, boolean showing) {
		INSTANCE.showing = showing;
	}

	/** Anything but an activity needs a new task to start an activity. */
	public static boolean requiresNewTask(Context context) {
		return !(context instanceof Activity);
	}

	public static void setOpenedExternally(Context context, boolean openedExternally) {
		INSTANCE.openedExternally = openedExternally;
	}

	public static Object getLoginUser() {
		return LoginHelper.getInstance().getUser();
	}

	public static void requestLogin(Activity activity) {
		LoginHelper.getInstance().login(activity);
	}
}

/*
 * Sets up process-wide services when the app starts and then serves as a typed key-value store
 * over the default SharedPreferences. onCreate initialises Joda time and the shared ImageLoader,
 * publishes the instance through getInstance, and opens the preferences that every accessor reads
 * and writes. Setters commit through apply, and getters fall back to null or a fixed default when
 * a key was never written. Screens reach this store through MainApplication.getInstance(), so none
 * of its accessors work before onCreate has run.
 */
package com.sellevex.app.prowider;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sellevex.app.prowider.Communication.SignalRHubConnection;
import com.sellevex.app.prowider.Model.User;

import net.danlew.android.joda.JodaTimeAndroid;

public class MainApplication extends Application {

	private SharedPreferences _preferences;

	/**
	 * Preference keys for the job filter values; renaming a key string leaves values already saved
	 * under the old key unreachable.
	 */
	private final String JOBTYPE_ARRAY = "jobarray";
	private final String JOB_TYPE_FILTER = "jobtypefilter";
	private final String JOB_CATEGORY = "jobcategoryfilter";
	private final String JOB_FULLTIME_TYPE = "jobfulltimetype";
	private final String JOB_ODD_TYPE = "joboddtype";
	private final String JOB_FREELANCE_TYPE = "jobfreelancetype";
	private final String JOB_FLEXI_TYPE = "jobflexitype";
	/**
	 * The radius is stored as text, and getRadius returns "10" when nothing has been saved yet.
	 */
	private final String RADIUS = "radius";

	private final String NAME = "name";
	private final String PHONE = "phone";
	private final String EMAIL = "email";

	private final String USER = "user";

	private final String CUR_LOCATION_LATITUDE = "cur_location_latitude";
	private final String CUR_LOCATION_LONGITUDE = "cur_location_longitude";
	private final String LAST_PICKER_LOCATION = "last_picker_location";
	private final String GPS_ENABLE = "gps_enable";
	private final String LAST_PICKER_LATITUDE = "last_picker_latitude";
	private final String LAST_PICKER_LONGITUDE = "last_picker_longitude";
	private final String FIRST_TIME_ON_PRICE_COMPARISON_SCREEN = "first_time_on_price_comparison_screen"; // check if is first time on price comparison screen
	private final String FIRST_TIME_ON_MALL_SCREEN = "first_time_on_mall_screen"; // check if is first time on mall screen
	private final String USER_GUID = "User-Guid";
	private static final String AVATAR_URL = "avatar_url";
	private static final String GCM_TOKEN = "gcm_token";
	private static final String JOBNAME = "jobname";
	private static final String JOBALERT = "jobalert";
	private static final String CHATALERT = "chatalert";
	private static final String CURRENT_ROOM_VIEW = "current_room_view";

	/**
	 * Assigned in onCreate, so getInstance returns null for any caller that runs before the
	 * Application is created.
	 */
	private static MainApplication mInstance;

	/**
	 * synchronized only guards this read; it does not wait for onCreate to assign the instance.
	 */
	public static synchronized MainApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Joda time zone data is initialised before anything else in the process can use Joda
		// types.
		JodaTimeAndroid.init(this);

		// Runs before mInstance and _preferences are assigned, because image loader setup needs
		// only a Context.
		initImageLoader(getApplicationContext());
		mInstance = this;
		// Every getter and setter below dereferences _preferences, so calling one before this line
		// throws NullPointerException.
		_preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	// ============== Universal Image Loader Setup ============
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);

		// NORM_PRIORITY is 5, so image loader threads run at priority 3, below normal threads such
		// as the UI thread.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		// Keeps at most one decoded size per image URI in the memory cache instead of one entry
		// per requested size.
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		// LIFO runs the newest load requests first, so the images asked for most recently load
		// before older queued ones.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();
		ImageLoader.getInstance().init(config.build());

	}

	/**
	 * apply changes the in-memory preferences at once and writes to disk in the background, so a
	 * getter called right afterwards already sees the new value.
	 */
	public void setRadius(String radius) {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(RADIUS, radius);

		editor.apply();
	}

	public void setJobOddType(String type) {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(JOB_ODD_TYPE, type);

		editor.apply();
	}

	public void setJobFilter(String type) {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(JOB_TYPE_FILTER, type);

		editor.apply();
	}

	public void setJobCategory(String category) {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(JOB_CATEGORY, category);

		editor.apply();
	}

	public void setJobFlexiType(String type) {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(JOB_FLEXI_TYPE, type);

		editor.apply();
	}

	public void setJobFullTimeType(String type) {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(JOB_FULLTIME_TYPE, type);

		editor.apply();
	}

	public void setJobFreelance(String type) {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(JOB_FREELANCE_TYPE, type);

		editor.apply();
	}

	public void setJobName(String name) {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(JOBNAME, name);

		editor.apply();
	}

	/**
	 * Coordinates are stored as text through String.valueOf, e.g. 1.5 becomes "1.5", and
	 * getCurrentLocation parses them back into doubles.
	 */
	public void setCurrentLocation(double latitude,
								   double longitude) {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(CUR_LOCATION_LATITUDE, String.valueOf(latitude));
		editor.putString(CUR_LOCATION_LONGITUDE, String.valueOf(longitude));
		editor.apply();
	}
	public void saveGCMToken(String token){
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(GCM_TOKEN, token);

		editor.apply();
	}

	public void saveAvatarUrl(String url) {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(AVATAR_URL, url);

		editor.apply();
	}

	/**
	 * getCurrentRoomView returns 0 when no room id has been saved.
	 */
	public void setCurrentRoomView(int roomID) {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putInt(CURRENT_ROOM_VIEW, roomID);

		editor.apply();
	}

	/**
	 * The Boolean is unboxed by putBoolean, so passing null throws NullPointerException.
	 */
	public void setJobAlert(Boolean jobalert) {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putBoolean(JOBALERT, jobalert);

		editor.apply();
	}

	public void setChatAlert(Boolean chatalert) {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putBoolean(CHATALERT, chatalert);

		editor.apply();
	}

	/**
	 * Defaults to true, so job alerts count as on until setJobAlert(false) has been saved;
	 * getChatAlert works the same way.
	 */
	public Boolean getJobAlert() {

		return _preferences.getBoolean(JOBALERT, true);
	}

	public Boolean getChatAlert() {

		return _preferences.getBoolean(CHATALERT, true);
	}

	public int getCurrentRoomView() {

		return _preferences.getInt(CURRENT_ROOM_VIEW, 0);
	}

	/**
	 * Returns the saved URL, or null if none was saved or clearUser removed it.
	 */
	public String getAvatarUrl() {
		if (_preferences.getString(AVATAR_URL, null) != null) {
			return _preferences.getString(AVATAR_URL, null);
		} else
			return null;
	}
	public String getGCMtoken(){
		if (_preferences.getString(GCM_TOKEN, null) != null) {
			return _preferences.getString(GCM_TOKEN, null);
		} else
			return null;
	}

	/**
	 * Returns a location only when both coordinates are present; if either key is missing the
	 * result is null.
	 */
	public LatLng getCurrentLocation() {
		if (_preferences.getString(CUR_LOCATION_LATITUDE, null) != null && _preferences.getString(CUR_LOCATION_LONGITUDE, null) != null) {
			return  new LatLng(Double.parseDouble(_preferences.getString(CUR_LOCATION_LATITUDE, "0.0")), Double.parseDouble(_preferences.getString(CUR_LOCATION_LONGITUDE, "0.0")));
		}
		else {
			return null;
		}
	}

	public String getJobOddType() {
		if (_preferences.getString(JOB_ODD_TYPE, null) != null) {
			return _preferences.getString(JOB_ODD_TYPE, null);
		} else
			return null;
	}

	public String getJobFlexiType() {
		if (_preferences.getString(JOB_FLEXI_TYPE, null) != null) {
			return _preferences.getString(JOB_FLEXI_TYPE, null);
		} else
			return null;
	}

	public String getJobFreelanceType() {
		if (_preferences.getString(JOB_FREELANCE_TYPE, null) != null) {
			return _preferences.getString(JOB_FREELANCE_TYPE, null);
		} else
			return null;
	}

	public String getJobTypeFilter() {
		if (_preferences.getString(JOB_TYPE_FILTER, null) != null) {
			return _preferences.getString(JOB_TYPE_FILTER, null);
		} else
			return null;
	}

	public String getJobCategory() {
		if (_preferences.getString(JOB_CATEGORY, null) != null) {
			return _preferences.getString(JOB_CATEGORY, null);
		} else
			return null;
	}

	public String getJobFullTimeType() {
		if (_preferences.getString(JOB_FULLTIME_TYPE, null) != null) {
			return _preferences.getString(JOB_FULLTIME_TYPE, null);
		} else
			return null;
	}

	public String getJobname() {
		if (_preferences.getString(JOBNAME, null) != null) {
			return _preferences.getString(JOBNAME, null);
		} else
			return null;
	}

	public String getRadius() {
		return _preferences.getString(RADIUS, "10");
	}

	/**
	 * The three form fields go through one editor, so they are applied together.
	 */
	public void saveJobForm(String name, String phone, String email) {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(NAME, name);
		editor.putString(PHONE, phone);
		editor.putString(EMAIL, email);
		editor.apply();
	}

	public String getJobFormName() {
		return _preferences.getString(NAME, null);
	}

	public String getJobPhone() {
		return _preferences.getString(PHONE, null);
	}

	public String getJobEmail() {
		return _preferences.getString(EMAIL, null);
	}

	public void saveUser(String user) {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(USER, user);
		editor.apply();
	}

	/**
	 * USER holds the JSON text given to saveUser, which Gson maps onto User; the result is null
	 * when nothing is stored, and Gson throws JsonSyntaxException on malformed text.
	 */
	public User getUser_2() {
		Gson gson = new Gson();
		if (_preferences.getString(USER, null) != null) {
			return gson.fromJson(_preferences.getString(USER, null), User.class);
		} else
			return null;
	}

	/**
	 * Public, unlike the other keys, so other classes can refer to the same preference name.
	 */
	public final String ACCESS_TOKEN = "accessToken";

	public void saveAccessToken(String accessToken) {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(ACCESS_TOKEN, accessToken);
		editor.apply();
	}

	/**
	 * Prefixes the stored value, e.g. "abc" is returned as "bearer abc", so saveAccessToken must
	 * receive the token without that prefix.
	 */
	public String getAccessToken() {
		if (_preferences.getString(ACCESS_TOKEN, null) != null) {
			return "bearer "+_preferences.getString(ACCESS_TOKEN, null);
		} else
			return null;
	}

	/**
	 * Removes the user JSON, avatar URL and access token in a single apply; job filters,
	 * locations, the GCM token and the user guid remain.
	 */
	public void clearUser() {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.remove(USER);
		editor.remove(AVATAR_URL);
		editor.remove(ACCESS_TOKEN);

		editor.apply();
	}

	/**
	 * Defaults to true when setGpsEnable has never been called.
	 */
	public boolean getGpsEnable() {
		return _preferences.getBoolean(GPS_ENABLE, true);
	}

	public void setGpsEnable(boolean value) {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putBoolean(GPS_ENABLE, value);
		editor.apply();
	}

	/**
	 * Stores the strings exactly as given; getLastPickerLatLng parses them later, so text that is
	 * not a number makes it throw NumberFormatException.
	 */
	public void setLastPickerLocation(String latitude, String longitude) {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(LAST_PICKER_LATITUDE, latitude);
		editor.putString(LAST_PICKER_LONGITUDE, longitude);
		editor.apply();
	}

	public LatLng getLastPickerLatLng() {
		if(_preferences.getString(LAST_PICKER_LATITUDE, null) != null && _preferences.getString(LAST_PICKER_LONGITUDE, null) != null) {
			return new LatLng(Double.parseDouble(_preferences.getString(LAST_PICKER_LATITUDE, null)), Double.parseDouble(_preferences.getString(LAST_PICKER_LONGITUDE, null)));
		}
		else {
			return null;
		}
	}

	/**
	 * This overload keeps the address text under its own key and leaves the saved picker
	 * coordinates alone.
	 */
	public void setLastPickerLocation(String address) {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(LAST_PICKER_LOCATION, address);
		editor.apply();
	}

	public String getLastPickerLocation() {
		return _preferences.getString(LAST_PICKER_LOCATION, null);
	}

	/**
	 * True until setFirstTimeOnMallScreen stores false; nothing in this class writes true back.
	 */
	public boolean firstTimeOnMallScreen() {
		return _preferences.getBoolean(FIRST_TIME_ON_MALL_SCREEN, true);
	}
	
	public void setFirstTimeOnPriceComparisonScreen() {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putBoolean(FIRST_TIME_ON_PRICE_COMPARISON_SCREEN, false);
		editor.apply();
	}

	public void setFirstTimeOnMallScreen() {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putBoolean(FIRST_TIME_ON_MALL_SCREEN, false);
		editor.apply();
	}

	public void setUserGuid(String userGuid) {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(USER_GUID, userGuid);
		editor.apply();
	}

	/**
	 * Returns null when no guid has been saved.
	 */
	public String getUserGuid() {
		return _preferences.getString(USER_GUID, null);
	}

    private SignalRHubConnection mSignalRHubConnection;
}

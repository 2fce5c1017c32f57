/*
 * Declares the backend HTTP endpoints as a Retrofit interface: Retrofit builds the implementation,
 * and each method returns a Call<String> that is sent only when executed or enqueued, with the
 * response body handed back as a string for the caller to parse. Every endpoint uses POST, and
 * paths are resolved against the base URL of the Retrofit instance. Request data travels as form
 * fields (@FormUrlEncoded with @Field or @FieldMap), as a ready-made RequestBody, or not at all.
 * Authenticated calls take the Authorization header value as their first argument.
 */
package com.sellevex.app.prowider.Communication;

import com.squareup.okhttp.RequestBody;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Url;

/**
 * Retrofit endpoints of the backend API.
 */
public interface ApiService {

	/**
	 * Sends an empty POST with no Authorization header.
	 */
	@POST("api/version")
	Call<String> getApiVersion();

	/**
	 * Each map entry becomes one form field, so the caller decides the field names and values.
	 */
	@FormUrlEncoded
	@POST("api/Account/Register")
	Call<String> getRegisterAPI(@FieldMap Map<String, String> params);

	@POST
	Call<String> getFavLocList(@Url String url);

	@POST
	Call<String> getLatLngAddress(@Url String url);

	/**
	 * The path has no api/ prefix, unlike the other fixed paths, and the credentials come entirely
	 * from the caller's map.
	 */
	@FormUrlEncoded
	@POST("token")
	Call<String> getLoginAPI(@FieldMap Map<String, String> params);

	/**
	 * The RequestBody is sent as it is, so its own media type sets the request's content type.
	 */
	@POST("api/jobad/GetAllJobAds")
	Call<String> getAllJobs(@Body RequestBody requestBody);

	@FormUrlEncoded
	@POST("api/jobad/GetJobAds")
	Call<String> getJobAdsAPI(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/jobad/ReportAbuse")
	Call<String> getReportAbuseAPI(@FieldMap Map<String, String> params);

	/**
	 * The header string is used verbatim as the Authorization value, so it must already hold the
	 * full value the server expects.
	 */
	@FormUrlEncoded
	@POST("api/jobad/GetJobAd")
	Call<String> getJobAdDetail(@Header("Authorization")String header,@Field("JobAdId") String id);

	@FormUrlEncoded
	@POST("api/chat/UpdateChatInviteStatus")
	Call<String> updateChatInviteStatus(@Header("Authorization")String header, @FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/user/DeleteFavLocation")
	Call<String> getDeleteLocation(@Header("Authorization")String header, @FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/user/AddFavLocation")
	Call<String> getAddLocation(@Header("Authorization")String header, @FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/jobad/ApplyJobV2")
	Call<String> getApplyJobAPI(@Header("Authorization")String header, @FieldMap Map<String, String> params);

	/**
	 * Sends only the Authorization header with an empty body.
	 */
	@POST("api/user/GetUserProfileWithCV")
	Call<String> getUserProfileWithCV(@Header("Authorization")String header);
	@POST("api/user/UpdateStudentProfile")
	Call<String> updateStudentProfile(@Header("Authorization")String header, @Body RequestBody requestBody);
	/**
	 * Takes a prebuilt RequestBody, so field names and encoding are chosen by the caller.
	 */
	@POST("api/user/AddDetailCV")
	Call<String> getAddDetailCV(@Header("Authorization")String header, @Body RequestBody requestBody);
	@POST("api/user/GetUploadCVFiles")
	Call<String> getUploadCvFiles(@Header("Authorization")String header);
	@POST("api/user/GetJobApplyHistory")
	Call<String> getJobApplyHistory(@Header("Authorization")String header);
	@POST("api/chat/GetChatRooms")
	Call<String> getChatRooms(@Header("Authorization")String header);
	@POST("api/user/GetAllOptions")
	Call<String> getAllOptions(@Header("Authorization")String header);
	@FormUrlEncoded
	@POST("api/chat/GetChatHistory")
	Call<String> getChatHistory(@Header("Authorization")String header, @FieldMap Map<String, String> params);
	/**
	 * The form key is sent exactly as written here.
	 */
	@FormUrlEncoded
	@POST("api/user/GetFaculties")
	Call<String> getFaculties(@Header("Authorization")String header, @Field("UnivercityId") String id);
	@FormUrlEncoded
	@POST("api/user/DeleteExperience")
	Call<String> getDeleteExperience(@Header("Authorization")String header, @Field("id") String id);
	@FormUrlEncoded
	@POST("api/user/DeleteCVFile")
	Call<String> deleteCVFile(@Header("Authorization")String header, @Field("KeyName") String keyName);

	/**
	 * Sends two form fields, code and key, along with the Authorization header.
	 */
	@FormUrlEncoded
	@POST("api/attendance/ValidateQRCode")
	Call<String> validateQRCode(@Header("Authorization") String header,@Field("code") String code,@Field("key") String key);

	@FormUrlEncoded
	@POST("api/attendance/GetQRCurrentInfo")
	Call<String> getQRCurrentInfo(@Header("Authorization") String header,@Field("code") String code);

	/**
	 * Carries no Authorization header; all subscription data comes from the map.
	 */
	@FormUrlEncoded
	@POST("api/notification/v2/Subscribe")
	Call<String> getNotificationToken(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/Account/ResetPassword")
	Call<String> getResetPassword(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/Account/ChangePassword")
	Call<String> getChangePassword(@Header("Authorization")String header,@FieldMap Map<String, String> params);
}

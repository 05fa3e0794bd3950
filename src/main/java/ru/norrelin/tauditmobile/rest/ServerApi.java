package ru.norrelin.tauditmobile.rest;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import ru.norrelin.tauditmobile.rest.model.LmsBracketType;
import ru.norrelin.tauditmobile.rest.model.LmsTowerCreateRequest;
import ru.norrelin.tauditmobile.rest.model.LmsTowerCreateResult;
import ru.norrelin.tauditmobile.rest.model.LmsTowerListResult;
import ru.norrelin.tauditmobile.rest.model.LmsTowerRequest;
import ru.norrelin.tauditmobile.rest.model.LmsTowerResult;
import ru.norrelin.tauditmobile.rest.model.LmsTowerType;
import ru.norrelin.tauditmobile.rest.model.LmsUser;
import ru.norrelin.tauditmobile.rest.model.LoginRequest;
import ru.norrelin.tauditmobile.rest.model.LoginResult;
import ru.norrelin.tauditmobile.rest.model.RefreshRequest;
import ru.norrelin.tauditmobile.rest.model.RefreshResult;

/**
 * Server api interface
 */
public interface ServerApi {

    /**
     * Method for authorization
     *
     * @param body LoginRequest object
     * @return Call login result
     */
    @POST("auth/sign-in")
    Call<LoginResult> login(@Body LoginRequest body);

    /**
     * Method for refreshing token
     *
     * @param body RefreshRequest object
     * @return Call refresh result
     */
    @POST("auth/refresh-token")
    Call<RefreshResult> refresh(@Body RefreshRequest body);

    /**
     * Method for getting list of updates
     *
     * @param changesFrom date from changes
     * @return Call object
     */
    @GET("mounting")
    Call<LmsTowerListResult> getTowerList(@Query("changes_from") long changesFrom);

    /**
     * Method for getting list of bracket types
     *
     * @return Call list of bracket types
     */
    @GET("lighting-point-types")
    Call<List<LmsBracketType>> getBracketTypeList();

    /**
     * Method for tower creation
     *
     * @param body LmsTowerCreateRequest object
     * @return Call object
     */
    @POST("mounting")
    Call<LmsTowerCreateResult> towerCreate(@Body LmsTowerCreateRequest body);

    /**
     * Method for updating
     *
     * @param id   object ID
     * @param body request
     * @return Call object
     */
    @PUT("mounting/{id}")
    Call<LmsTowerResult> towerUpdate(@Path("id") Long id, @Body LmsTowerRequest body);

    /**
     * Object deletion by ID
     *
     * @param id object ID
     * @return ResponseBody response
     */
    @DELETE("mounting/{id}")
    Call<ResponseBody> towerDelete(@Path("id") Long id);

    /**
     * Upload photo to server
     *
     * @param id          object id to attach image to
     * @param description description for image
     * @param file        file description
     * @return ResponseBody results
     */
    @Multipart
    @POST("mounting/{id}/attach")
    Call<ResponseBody> towerImageUpload(@Path("id") Long id, @Part("description") RequestBody description, @Part MultipartBody.Part file);

    /**
     * Getting list of objects types
     *
     * @return list of object types
     */
    @GET("mounting-types")
    Call<List<LmsTowerType>> getTowerTypeList();

    /**
     * Getting list of LMS users
     *
     * @return list of users
     */
    @GET("users")
    Call<List<LmsUser>> getUsersList();

}

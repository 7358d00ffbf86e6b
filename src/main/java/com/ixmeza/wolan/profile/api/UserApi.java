/*
 * Declares the Retrofit calls for the signed-in member and for other members looked up by id. Each
 * method returns an RxJava Observable: ObjectResponse wraps a single value and PageResponse wraps
 * a list. Retrofit sends the request only when that Observable is subscribed. Follow and block
 * each pair a POST with a DELETE on the same user/{id} path, so the HTTP verb alone decides
 * between adding and removing.
 */
package com.ixmeza.wolan.profile.api;

import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.profile.entity.HomePageBean;
import com.ixmeza.wolan.profile.entity.User;
import com.ixmeza.wolan.profile.entity.UserBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Retrofit endpoints for the signed-in member: profile, password, follows, black list, remarks and
 * feedback. Paths are relative to the client's base URL.
 */
public interface UserApi {

    @GET("user/profile")
    Observable<ObjectResponse<UserBean>> getProfile();

    @PUT("user/profile")
    Observable<ObjectResponse<String>> updateUser(@Body User user);

    @PUT("user/background")
    Observable<ObjectResponse<String>> updateBackground(@Body HashMap<String, String> map);

    @POST("user/password")
    Observable<ObjectResponse<String>> resetPassword(@Body HashMap<String, String> map);

    @POST("feedback")
    Observable<ObjectResponse<String>> sendFeedback(@Body HashMap<String, String> map);

    /**
     * The long fills the {id} segment, e.g. 42 gives user/42; the reply adds follow counts to the
     * member's fields.
     */
    @GET("user/{id}")
    Observable<ObjectResponse<HomePageBean>> getHomePage(@Path("id") long id);

    @POST("user/{id}/follow")
    Observable<ObjectResponse<String>> followUser(@Path("id") long id);

    @DELETE("user/{id}/follow")
    Observable<ObjectResponse<String>> unfollowUser(@Path("id") long id);

    @POST("user/{id}/block")
    Observable<ObjectResponse<String>> blockUser(@Path("id") long id);

    @DELETE("user/{id}/block")
    Observable<ObjectResponse<String>> unblockUser(@Path("id") long id);

    /**
     * Needs both parts: the target member goes in the path and the remark fields go in the JSON
     * body.
     */
    @PUT("user/{id}/remark")
    Observable<ObjectResponse<String>> addRemark(@Path("id") long id, @Body HashMap<String, String> map);

    /**
     * These list reads take no paging arguments, so the server picks what comes back.
     */
    @GET("user/friends")
    Observable<PageResponse<UserBean>> getFriends();

    @GET("user/follows")
    Observable<PageResponse<UserBean>> getFollows();

    @GET("user/followers")
    Observable<PageResponse<UserBean>> getFollowers();

    @GET("user/blocks")
    Observable<PageResponse<UserBean>> getBlockedUsers();

    /**
     * The map {"usernames": String[]} is sent as the JSON body.
     */
    @POST("users/easemob")
    Observable<PageResponse<UserBean>> getEasemobUsers(@Body Map<String, String[]> map);
}

/*
 * Declares the HTTP endpoints for events, their comments and banners as a Retrofit interface whose
 * calls return RxJava Observables. Each relative path resolves against the base URL of the
 * Retrofit instance that creates the interface, and a request is sent only when its Observable is
 * subscribed. List calls return PageResponse pages chosen by a page query value, while single
 * actions return ObjectResponse.
 */
package com.ixmeza.wolan.kuajie.api;

import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.kuajie.entity.Comment;
import com.ixmeza.wolan.kuajie.entity.IssueAndUpdate;
import com.ixmeza.wolan.kuajie.entity.KuaJie;
import com.ixmeza.wolan.kuajie.entity.KuaJieBanner;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface KuaJieApi {

    @GET("banners")
    Observable<PageResponse<KuaJieBanner>> getBanners();

    @GET("event/{id}/comments")
    Observable<PageResponse<Comment>> getComments(@Path("id") int id, @Query("page") int page);

    @GET("events/mine")
    Observable<PageResponse<KuaJie>> getMyEvents(@Query("page") int page);

    @POST("event")
    Observable<ObjectResponse<String>> createEvent(@Body IssueAndUpdate issueAndUpdate);

    @PUT("event/{id}")
    Observable<ObjectResponse<KuaJie>> updateEvent(@Path("id") int id, @Body IssueAndUpdate issueAndUpdate);

    @POST("event/{id}/comment")
    Observable<ObjectResponse<Comment>> addComment(@Path("id") int id, @Body HashMap<String, Object> map);

    /**
     * Retrofit drops a query parameter whose value is null, so passing null for state, banner or
     * order sends no filter for it. page is a primitive and is always sent.
     */
    @GET("events")
    Observable<PageResponse<KuaJie>> getEvents(@Query("state") Integer state,
                                               @Query("banner") Integer bannerId,
                                               @Query("order") Integer order,
                                               @Query("page") int page);

    /**
     * The long passed as userId fills the {id} segment of events/{id}.
     */
    @GET("events/{id}")
    Observable<PageResponse<KuaJie>> getEvent(@Path("id") long userId, @Query("page") int page);

    @DELETE("event/{id}")
    Observable<ObjectResponse<String>> deleteEvent(@Path("id") int id);

    @PATCH("event/{id}/partake")
    Observable<ObjectResponse<String>> joinEvent(@Path("id") int id);

    @PATCH("event/{id}/oppose")
    Observable<ObjectResponse<String>> opposeEvent(@Path("id") int id);

    @PATCH("event/{id}/support")
    Observable<ObjectResponse<String>> supportEvent(@Path("id") int id);
}

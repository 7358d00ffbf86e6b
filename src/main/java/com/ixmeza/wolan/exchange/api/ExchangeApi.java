/*
 * Declares Retrofit endpoints for themes under "communion" paths: creating, listing, editing and
 * deleting them, liking and unliking, comments, and the users returned by listFetes. Path and
 * query parameters are filled from the method arguments, and relative paths resolve under the base
 * URL given where the Retrofit instance is built. listMyCommunions and createComment start with
 * "/", which Retrofit resolves from the host root instead. likeCommunion and unlikeCommunion share
 * a path and differ only in HTTP verb. listComments and listCommentsPage hit the same path, and
 * the second omits the type query.
 */
package com.ixmeza.wolan.exchange.api;

import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.exchange.entity.ThemeAndPoint;
import com.ixmeza.wolan.exchange.entity.ThemeAndPointRequest;
import com.ixmeza.wolan.kuajie.entity.Comment;
import com.ixmeza.wolan.profile.entity.UserBean;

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

/**
 * Calling a method only builds the request; nothing is sent until the returned Observable is
 * subscribed.
 */
public interface ExchangeApi {

    // 创建主题
    @POST("communion")
    Observable<ObjectResponse<ThemeAndPointRequest>> createCommunion(@Body ThemeAndPointRequest param);

    // 获取主题列表
    @GET("communions/{type}")
    Observable<PageResponse<ThemeAndPoint>> listCommunions(@Path("type") int type, @Query("page") int page);

    // 获取我的主题列表
    @GET("/communions/{type}/mine")
    Observable<PageResponse<ThemeAndPoint>> listMyCommunions(@Path("type") int type, @Query("page") int page);

    // 给社区主题点赞
    @PATCH("communion/{id}/like")
    Observable<ObjectResponse<String>> likeCommunion(@Path("id") int id);

    // 取消点赞
    @DELETE("communion/{id}/like")
    Observable<ObjectResponse<String>> unlikeCommunion(@Path("id") int id);

    // 删除主题
    @DELETE("communion/{id}")
    Observable<ObjectResponse<String>> deleteCommunion(@Path("id") int id);

    // 获取评论列表
    @GET("communion/{id}/comments")
    Observable<PageResponse<Comment>> listComments(@Path("id") int id, @Query("type") int type, @Query("page") int page);

    // 获取评论列表
    @GET("communion/{id}/comments")
    Observable<PageResponse<Comment>> listCommentsPage(@Path("id") int id, @Query("page") int page);

    // 评论社区
    @POST("/communion/{id}/comment")
    Observable<ObjectResponse<Comment>> createComment(@Path("id") int id, @Body HashMap<String, Object> params);

    //庆客详细
    @GET("communion/{id}/fetes")
    Observable<PageResponse<UserBean>> listFetes(@Path("id") int id, @Query("page") int page);

    // 编辑社区主题
    @PUT("communion/{id}")
    Observable<ObjectResponse<ThemeAndPoint>> updateCommunion(@Path("id") int id, @Body ThemeAndPointRequest param);

    /**
     * The only endpoint here that takes a long id; it pages through one user's themes by the page
     * query.
     */
    @GET("user/{id}/themes")
    Observable<PageResponse<ThemeAndPoint>> listUserThemes(@Path("id") long id, @Query("page") int page);

}

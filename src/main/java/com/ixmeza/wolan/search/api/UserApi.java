/*
 * Declares Retrofit endpoints that return pages of UserBean, either from a full URL or from a
 * keyword path with a page query.
 */
package com.ixmeza.wolan.search.api;

import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.profile.entity.UserBean;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface UserApi {
    /**
     * 获取用户列表
     */
    @GET
    Observable<PageResponse<UserBean>> getUsersByUrl(@Url String url);

    /**
     * The keyword fills the path segment; a null page leaves out the page query parameter.
     */
    @GET("users/{param}/user")
    Observable<PageResponse<UserBean>> getUserPage(@Path("param") String keyword,
                                                   @Query("page") Integer page);
}

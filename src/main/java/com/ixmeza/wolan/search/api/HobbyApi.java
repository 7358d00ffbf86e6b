/*
 * Declares Retrofit endpoints for hobbies: reading all hobbies, the user's followed hobbies and
 * certifications, syncing followed and certified hobby ids, submitting an audit request, and
 * listing audit records. Each method returns an RxJava Observable that issues its request when
 * subscribed. Paths are relative to the Retrofit base URL.
 */
package com.ixmeza.wolan.search.api;

import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.profile.entity.ExpandableBean;
import com.ixmeza.wolan.search.entity.Hobby;
import com.ixmeza.wolan.search.entity.HobbyFollowInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import rx.Observable;

public interface HobbyApi {
    /**
     * 获取兴趣信息。
     * @return HobbyFollowInfo
     */
    @GET("hobbies")
    Observable<ObjectResponse<HobbyFollowInfo>> getHobbies();

    /**
     * 获取用户的关注信息
     * @return HobbyFollowInfo
     */
    @GET("hobbies/user")
    Observable<ObjectResponse<HobbyFollowInfo>> getUserHobbies();

    /**
     * 同步用户已关注的兴趣
     */
    @PUT("hobby/follow/sync")
    Observable<ObjectResponse<String>> syncFollowedHobbies(@Body HashMap<String, int[]> map);

    /**
     * 同步用户已认证的特长信息
     */
    @PUT("hobby/certify/sync")
    Observable<ObjectResponse<String>> syncCertifiedHobbies(@Body HashMap<String, List<Integer>> map);

    /**
     * 提交兴趣审核申请
     */
    @POST("hobby/audit")
    Observable<ObjectResponse<String>> submitHobbyAudit(@Body HashMap<String, Object> audit);

    /**
     * 获取用户的特长认证
     */
    @GET("hobby/certifications")
    Observable<ObjectResponse<HashMap<String, ArrayList<Hobby>>>> getHobbyCertifications();

    /**
     * 获取特长认证的审核记录
     */
    @GET("hobby/audits")
    Observable<PageResponse<ExpandableBean>> getHobbyAudits();
}

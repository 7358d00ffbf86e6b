/*
 * Declares one Retrofit endpoint that posts a reply to the comment with the given id, sending the
 * reply fields as the request body.
 */
package com.ixmeza.wolan.exchange.api;

import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.kuajie.entity.Reply;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface ExchangeCommentApi {

    // 针对评论做出回复
    @POST("comment/{id}/reply")
    Observable<ObjectResponse<Reply>> replyComment(@Path("id") int id, @Body HashMap<String, Object> params);
}

/*
 * Declares the HTTP endpoints that Retrofit turns into calls for CuboAPI. Every path ends with
 * timestamp and token segments filled from @Path parameters, and all paths are relative to the
 * base URL configured in CuboAPI. Methods returning Observable run when subscribed, and
 * retrieveContent returns a Call whose body is streamed.
 */
package it.nornevel.cubo.api;

import it.nornevel.cubo.api.models.ArtworkEmotion;
import it.nornevel.cubo.api.models.CarillionStatus;
import it.nornevel.cubo.api.models.Exhibition;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

import rx.Observable;

interface CuboAPIRequests {

    /**
     * Both multi-exhibition endpoints decode a JSON array into a list, while the two
     * single-exhibition endpoints below decode one object.
     */
    @GET("multi-exhibitions/upcoming/timestamp/{timestamp}/token/{token}")
    Observable<List<Exhibition>> getUpcomingMultiExhibition(@Path("timestamp") String timestamp,
                                                            @Path("token") String token);

    @GET("multi-exhibitions/current/timestamp/{timestamp}/token/{token}")
    Observable<List<Exhibition>> getMultiExhibition(@Path("timestamp") String timestamp,
                                                    @Path("token") String token);

    @GET("exhibitions/current/timestamp/{timestamp}/token/{token}")
    Observable<Exhibition> getCurrentExhibition(@Path("timestamp") String timestamp,
                                                @Path("token") String token);

    @GET("exhibitions/upcoming/timestamp/{timestamp}/token/{token}")
    Observable<Exhibition> getUpcomingExhibition(@Path("timestamp") String timestamp,
                                                 @Path("token") String token);

    @Streaming
    @GET("contents/{content-id}/timestamp/{timestamp}/token/{token}")
    Call<ResponseBody> retrieveContent(@Path("content-id") String baseId,
                                       @Path("timestamp") String timestamp,
                                       @Path("token") String token);

    /**
     * This endpoint shares the CarillionStatus response model with the status endpoint below and
     * adds the request sub-path.
     */
    @GET("das2021/request/timestamp/{timestamp}/token/{token}")
    Observable<CarillionStatus> activateCarillion(@Path("timestamp") String timestamp,
                                                  @Path("token") String token);

    @GET("das2021/timestamp/{timestamp}/token/{token}")
    Observable<CarillionStatus> getCarillionStatus(@Path("timestamp") String timestamp,
                                                   @Path("token") String token);

    @GET("artworkemotions/artworkid={artwork-id}/timestamp/{timestamp}/token/{token}")
    Observable<ArrayList<ArtworkEmotion>> getArtworkEmotions(@Path("artwork-id") String artworkId,
                                                   @Path("timestamp") String timestamp,
                                                   @Path("token") String token);

    @GET("artworkemotions/average/artworkid={artwork-id}/timestamp/{timestamp}/token/{token}")
    Observable<ArtworkEmotion> getAverageArtworkEmotions(@Path("artwork-id") String artworkId,
                                                              @Path("timestamp") String timestamp,
                                                              @Path("token") String token);

    /**
     * This endpoint is keyed by exhibition id but decodes into a single ArtworkEmotion.
     */
    @GET("artworkemotions/shape/exhibitionid={exhibition-id}/timestamp/{timestamp}/token/{token}")
    Observable<ArtworkEmotion> getExhibitionEmotions(@Path("exhibition-id") String exhibitionId,
                                                         @Path("timestamp") String timestamp,
                                                         @Path("token") String token);

    /**
     * This is the only POST endpoint, and the Gson converter serializes the body object to JSON.
     */
    @POST("artworkemotions/timestamp/{timestamp}/token/{token}")
    Observable<ArtworkEmotion> saveArtworkEmotion(@Body ArtworkEmotion artworkEmotion,
                                                                     @Path("timestamp") String timestamp,
                                                                     @Path("token") String token);
}

/*
 * Provides static entry points to the HTTP API at BuildConfig.API_URL_BASE_HOST. Each method gets
 * the lazily built Retrofit instance, creates a CuboAPIRequests proxy, builds a new SecurityToken
 * and passes its timestamp and token as path segments. Retrofit and the OkHttp client are created
 * on first use and reused by every later call. Every method except retrieveContent returns an
 * RxJava Observable that runs its HTTP request only when subscribed. retrieveContent returns a
 * Call that the caller must execute or enqueue.
 */
package it.nornevel.cubo.api;

import android.util.Log;

import it.nornevel.cubo.BuildConfig;
import it.nornevel.cubo.api.models.ArtworkEmotion;
import it.nornevel.cubo.api.models.CarillionStatus;
import it.nornevel.cubo.api.models.Exhibition;
import it.nornevel.cubo.api.models.SecurityToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class CuboAPI {

    private static final String TAG = "CuboAPI";

    /**
     * Both values are in seconds: a read may stall up to 120 s and a connect up to 60 s before
     * OkHttp fails the call.
     */
    private static final int READ_TIMEOUT = 120;
    private static final int CONNECT_TIMEOUT = 60;

    private static Retrofit retrofit;
    private static OkHttpClient httpClient;

    private static OkHttpClient getHttpClient(){
        // set your desired log level
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC logs the request line and the response code, size and time, but not headers or
        // bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // The client is built only on the first call, and later calls return the same instance, so
        // the timeouts and the interceptor are fixed from then on.
        if(httpClient == null){
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .build();

        }

        return httpClient;
    }

    private static Retrofit getRetrofit(){
        if(retrofit == null){
            // Retrofit requires the base URL to end with a slash, and the relative paths in
            // CuboAPIRequests resolve against it. Gson turns JSON bodies into the model classes,
            // and the Rx adapter lets the interface methods return Observable.
            retrofit = new Retrofit.Builder()
                    .baseUrl(BuildConfig.API_URL_BASE_HOST)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(getHttpClient())
                    .build();
        }

        return retrofit;
    }

    public static Observable<CarillionStatus> getCarillionStatus(){
        // create builds a new proxy for the interface on each call, while the Retrofit instance
        // behind it is shared.
        CuboAPIRequests requests = getRetrofit().create(CuboAPIRequests.class);
        SecurityToken token;

        // A new SecurityToken is made for each request, created when this method runs rather than
        // when the Observable is subscribed.
        token = new SecurityToken();

        Log.d(TAG, "Timestamp: " + token.getTimestamp());

        // The timestamp and token become the last two path segments of the request URL.
        return requests.getCarillionStatus(token.getTimestamp(), token.getToken());
    }

    /**
     * Follows the same flow as getCarillionStatus but calls the request endpoint.
     */
    public static Observable<CarillionStatus> activateCarillion(){
        CuboAPIRequests requests = getRetrofit().create(CuboAPIRequests.class);
        SecurityToken token;

        token = new SecurityToken();

        Log.d(TAG, "Timestamp: " + token.getTimestamp());

        return requests.activateCarillion(token.getTimestamp(), token.getToken());
    }

    public static Observable<List<Exhibition>> getUpcomingMultiExhibition(){
        CuboAPIRequests requests = getRetrofit().create(CuboAPIRequests.class);
        SecurityToken token;

        token = new SecurityToken();

        Log.d(TAG, "Timestamp: " + token.getTimestamp());

        return requests.getUpcomingMultiExhibition(token.getTimestamp(), token.getToken());
    }

    public static Observable<List<Exhibition>> getMultiExhibition(){
        CuboAPIRequests requests = getRetrofit().create(CuboAPIRequests.class);
        SecurityToken token;

        token = new SecurityToken();

        Log.d(TAG, "Timestamp: " + token.getTimestamp());

        return requests.getMultiExhibition(token.getTimestamp(), token.getToken());
    }

    public static Observable<Exhibition> getCurrentExhibition(){
        CuboAPIRequests request = getRetrofit().create(CuboAPIRequests.class);
        SecurityToken token;

        token = new SecurityToken();

        Log.d(TAG, "Timestamp: " + token.getTimestamp());


        return request.getCurrentExhibition(token.getTimestamp(), token.getToken());
    }

    public static Observable<Exhibition> getUpcomingExhibition(){
        CuboAPIRequests request = getRetrofit().create(CuboAPIRequests.class);
        SecurityToken token;

        token = new SecurityToken();

        Log.d(TAG, "Timestamp: " + token.getTimestamp());

        return request.getUpcomingExhibition(token.getTimestamp(), token.getToken());
    }

    /**
     * toString on the Integer throws NullPointerException for a null id before any request is
     * built; the string is used for both the token and the content path segment.
     */
    public static Call<ResponseBody> retrieveContent(Integer artworkId){
        CuboAPIRequests request = getRetrofit().create(CuboAPIRequests.class);
        SecurityToken token;
        String id = artworkId.toString();

        token = new SecurityToken(id);

        Log.d(TAG, "Timestamp: " + token.getTimestamp());
        Log.d(TAG, "ID: " + id);

        // The returned Call has not run yet; the caller executes it and must close the streamed
        // ResponseBody.
        return request.retrieveContent(id, token.getTimestamp(), token.getToken());
    }

    /**
     * As in the other id-based methods, the id string goes both into the SecurityToken constructor
     * and into the URL path.
     */
    public static Observable<ArrayList<ArtworkEmotion>> getArtworkEmotions(Integer artworkId){
        CuboAPIRequests requests = getRetrofit().create(CuboAPIRequests.class);
        String id = artworkId.toString();
        SecurityToken token = new SecurityToken(id);

        return requests.getArtworkEmotions(id, token.getTimestamp(), token.getToken());
    }

    public static Observable<ArtworkEmotion> getAverageArtworkEmotions(Integer artworkId){
        CuboAPIRequests requests = getRetrofit().create(CuboAPIRequests.class);
        String id = artworkId.toString();
        SecurityToken token = new SecurityToken(id);

        return requests.getAverageArtworkEmotions(id, token.getTimestamp(), token.getToken());
    }

    public static Observable<ArtworkEmotion> getExhibitionEmotions(Integer exhibitionId){
        CuboAPIRequests requests = getRetrofit().create(CuboAPIRequests.class);
        String id = exhibitionId.toString();
        SecurityToken token = new SecurityToken(id);

        return requests.getExhibitionEmotions(id, token.getTimestamp(), token.getToken());
    }

    /**
     * This token is built without an id, and the emotion object is sent as the request body.
     */
    public static Observable<ArtworkEmotion> saveArtworkEmotion(ArtworkEmotion artworkEmotion){
        CuboAPIRequests requests = getRetrofit().create(CuboAPIRequests.class);
        SecurityToken token = new SecurityToken();

        return requests.saveArtworkEmotion(artworkEmotion, token.getTimestamp(), token.getToken());
    }


}

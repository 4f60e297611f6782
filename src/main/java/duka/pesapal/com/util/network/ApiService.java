/*
 * Declares the merchant back end's HTTP endpoints for Retrofit, with paths resolved against the
 * base URL set by ApiClient. Most calls are form-encoded POSTs that carry their whole payload as
 * one string field named data. The others send named form fields, a query parameter, a multipart
 * photo or a JSON body. The Gson converter parses each response into the JSON tree type its call
 * declares, so the server's top-level shape must match that type.
 */
package duka.pesapal.com.util.network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {

    @FormUrlEncoded

    @POST("Service/LoginMerchant")

    Call<JsonObject> loginMerchant(@Field("data") String data);

    @FormUrlEncoded
    @POST("Service/LoginCashier")
    Call<JsonObject> loginCashier(@Field("data") String data);

    /**
     * JsonPrimitive means the body must be a bare JSON number, string or boolean, not an object or
     * an array.
     */
    @FormUrlEncoded
    @POST("Service/getSales")
    Call<JsonPrimitive> getSales(@Field("data") String data);

    @FormUrlEncoded
    @POST("Service/RegisterMerchant")
    Call<JsonObject> registerMerchant(@Field("data") String data);

    @FormUrlEncoded
    @POST("Service/Syncronize")
    Call<JsonObject> synchronize(@Field("data") String data);

    /**
     * JsonArray means the response body must be a top-level JSON array.
     */
    @FormUrlEncoded
    @POST("Service/Activity")
    Call<JsonArray> getActivity(@Field("data") String data);

    @FormUrlEncoded
    @POST("Service/CalculateShopTurnover")
    Call<JsonArray> calculateShopTurnover(
            @Field("transaction_date_from") String transaction_date_from,
            @Field("transaction_date_to") String transaction_date_to,
            @Field("cashier_id") String cashierId);

    /**
     * Through the Gson converter, a String result needs a JSON string body, in quotes.
     */
    @FormUrlEncoded
    @POST("Service/ApproximateStockCompletionDate")
    Call<String> getStockCompletionDate(@Field("productId") String productId);

    @FormUrlEncoded
    @POST("Service/getSalesActivity")
    Call<JsonArray> getSalesActivity(@Field("data") String data);

    /**
     * This is a GET, so customerid is appended to the URL query instead of being sent in a body.
     */
    @GET("Service/getcustomeractivitybycustomerid")
    Call<JsonObject> getCustomerActivity(@Query("customerid") int customerId);

    @FormUrlEncoded
    @POST("service/resetcashierpin")
    Call<JsonObject> resetCashierPin(@Field("cashier_id") int cashierId);

    /**
     * The file travels as a prebuilt MultipartBody.Part, and pid goes as a separate part named
     * pid.
     */
    @Multipart
    @POST("Service/UploadPhoto")
    Call<JsonObject> uploadPhoto(@Part MultipartBody.Part body, @Part("pid") RequestBody pid);

    @FormUrlEncoded
    @POST("Service/ChangePassword")
    Call<JsonObject> changePassword(@Field("phone") String phone, @Field("token") String token, @Field("password") String password, @Field("country") String country);
    @FormUrlEncoded
    @POST("Service/ResetPassword")
    Call<JsonObject> resetPassword(@Field("phone") String phone, @Field("country") String country);
    @FormUrlEncoded
    @POST("Service/UpdateUser")
    Call<JsonObject> updateUser(@Field("data") String data);

    @POST("Service/CreateMerchantCategory")
    Call<JsonObject> createMerchantCategory(@Body JsonObject category);
}

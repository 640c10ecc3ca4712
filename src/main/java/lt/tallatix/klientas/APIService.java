/*
 * Declares the HTTP endpoints the client calls, as a Retrofit interface: Retrofit builds the
 * implementation, and each method returns a Call that sends one request when executed or enqueued
 * and turns the response body into the declared type. Methods marked @FormUrlEncoded post their
 * @Field values as a form body, while the @GET methods put their @Query values in the URL. Every
 * method except login, register, fb_login and pass_reminder takes the session as a raw Cookie
 * header string from the caller, so nothing here stores it. Several methods share one path and
 * differ only in parameters and in the type the body is parsed into.
 */
package lt.tallatix.klientas;

import lt.tallatix.klientas.pojo.AboutMe;
import lt.tallatix.klientas.pojo.BirthRequest;
import lt.tallatix.klientas.pojo.HotLineRequest;
import lt.tallatix.klientas.pojo.Login;
import lt.tallatix.klientas.pojo.NewUsers;
import lt.tallatix.klientas.pojo.OnlineRequest;
import lt.tallatix.klientas.pojo.TinderRequest;
import lt.tallatix.klientas.pojo.apie_mane.ApieMane;
import lt.tallatix.klientas.pojo.contacts.Contacts;
import lt.tallatix.klientas.pojo.files.Files;
import lt.tallatix.klientas.pojo.filters.Filters;
import lt.tallatix.klientas.pojo.history.History;
import lt.tallatix.klientas.pojo.hot_line.Response;
import lt.tallatix.klientas.pojo.notification.Notification;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIService {

    /**
     * The form sends saveme as a string, not a boolean. The result is parsed into the same Login
     * type as fb_login, so both sign-in routes give callers the same shape.
     */
    @FormUrlEncoded
    @POST("/login.php")
    Call<Login> login(@Field("login") String login, @Field("pass") String password, @Field("saveme") String remember);

    /**
     * The fully qualified pojo.Response is needed because the simple name Response is imported
     * from the hot_line package, which the comment and hot line methods below return.
     */
    @FormUrlEncoded
    @POST("/registracija_c.php")
    Call<lt.tallatix.klientas.pojo.Response> register(@Field("w") String w, @Field("vname") String Name, @Field("lyt") int lyt, @Field("gd") String male, @Field("upass") String password1, @Field("upass2") String password2, @Field("email") String email, @Field("policy") int policy);

    @FormUrlEncoded
    @POST("/fb_login.php")
    Call<Login> fb_login(@Field("fb_acc_t") String t);

    /**
     * This is a POST with la and lo fields. notification_vip sends a GET to the same path with
     * vip_end in the query, and both parse into Notification.
     */
    @FormUrlEncoded
    @POST("/notifications.php")
    Call<Notification> notification(@Header("Cookie") String cookie, @Header("User-Agent") String userAgent, @Field("la") String la, @Field("lo") String lo);

    @GET("/notifications.php")
    Call<Notification> notification_vip(@Header("Cookie") String cookie, @Header("User-Agent") String userAgent, @Query("vip_end") String vip_end);


    /**
     * With Call<Void> the body is discarded, so a caller learns only the HTTP status.
     */
    @FormUrlEncoded
    @POST("/login_lost.php")
    Call<Void> pass_reminder(@Field("email") String email);

    @GET("/nauji_nariai.php")
    Call<NewUsers> newUsers(@Header("Cookie") String cookie, @Query("s") int s, @Query("age_from") int age_from, @Query("age_to") int age_to);

    /**
     * The Java parameter names differ from the names the server sees: s goes out as sex, page as p
     * and no_photo as np.
     */
    @GET("/online.php")
    Call<OnlineRequest> onlineUsers(@Header("Cookie") String cookie, @Query("sex") int s, @Query("age_from") int age_from, @Query("age_to") int age_to, @Query("p") int page, @Query("uf") int uf, @Query("np") int no_photo);

    @GET("/anketa_new.php")
    Call<ApieMane> aboutMe(@Header("Cookie") String cookie, @Query("id") String id, @Query("w") String w);

    /**
     * whosaw and anketa send identical requests to anketa.php and differ only in the model the
     * body fills, so the caller picks a method by the result type it needs.
     */
    @GET("/anketa.php")
    Call<lt.tallatix.klientas.pojo.whosaw.WhoSaw> whosaw(@Header("Cookie") String cookie, @Query("id") String id, @Query("w") String w, @Query("p") int page, @Query("lnx") String lnx, @Query("o") int o, @Query("v2") int v2);

    @GET("/anketa.php")
    Call<lt.tallatix.klientas.pojo.AboutMe> anketa(@Header("Cookie") String cookie, @Query("id") String id, @Query("w") String w, @Query("p") int page, @Query("lnx") String lnx, @Query("o") int o, @Query("v2") int v2);


    /**
     * Unlike the other list calls, the age range goes out as f_age and to_age.
     */
    @GET("/karusele.php")
    Call<TinderRequest> tinder(@Header("Cookie") String cookie, @Query("sex") int s, @Query("f_age") int age_from, @Query("to_age") int age_to, @Query("l1") int l1, @Query("l2") int l2, @Query("limit") int limit);

    @GET("/gimtadieniai.php")
    Call<BirthRequest> birthdays(@Header("Cookie") String cookie, @Query("sex") int s, @Query("age_from") int age_from, @Query("age_to") int age_to, @Query("p") int page);

    @GET("/albumas_new.php")
    Call<AboutMe> album(@Header("Cookie") String cookie, @Query("aid") String aid, @Query("dir") long dir, @Query("pass") String pass, @Query("p") int page);


    /**
     * Retrofit writes the boolean op as the text true or false. pastas.php also serves chat,
     * history, contacts and files, which differ by w and their other parameters.
     */
    @GET("/pastas.php")
    Call<lt.tallatix.klientas.pojo.mail.Mail> mail(@Header("Cookie") String cookie, @Query("p") int p, @Query("op") boolean op, @Query("w") String w);

    @GET("/pastas.php")
    Call<lt.tallatix.klientas.pojo.mailDetail.Mail> chat(@Header("Cookie") String cookie, @Query("user2") int user, @Query("w") String w);

    @GET("/pastas.php")
    Call<History> history(@Header("Cookie") String cookie, @Query("user2") int user, @Query("lt") String last, @Query("w") String w);

    @GET("/pastas.php")
    Call<Contacts> contacts(@Header("Cookie") String cookie, @Query("w") String w);

    @GET("/karstoji_linija.php")
    Call<HotLineRequest> hot_messages(@Header("Cookie") String cookie, @Query("s") int s, @Query("o") int o, @Query("p") int page);


    @GET("/user_filters.php")
    Call<Filters> myFilter(@Header("Cookie") String cookie, @Query("i") int i);

    /**
     * A Call<String> needs a converter that can produce String. It hits the same path and
     * parameters as aboutMe and acc.
     */
    @GET("/anketa_new.php")
    Call<String> test(@Header("Cookie") String cookie, @Query("id") String id, @Query("w") String w);

    @GET("/anketa_new.php")
    Call<lt.tallatix.klientas.pojo.acc.Acc> acc(@Header("Cookie") String cookie, @Query("id") String id, @Query("w") String w);

    /**
     * Here p is a String, while mail sends an int p to the same path.
     */
    @GET("/pastas.php")
    Call<lt.tallatix.klientas.pojo.files.Files> files(@Header("Cookie") String cookie, @Query("p") String p, @Query("w") String w);

    @FormUrlEncoded
    @POST("/pastas_c.php")
    Call<Void> send_msg(@Header("Cookie") String cookie, @Field("w") String w, @Field("u2") int u2, @Field("msg") String message);

    /**
     * invite and acc_comment post to the same path. invite sends an int id and msg, while
     * acc_comment sends a String id and cmsg.
     */
    @FormUrlEncoded
    @POST("/anketa_c.php")
    Call<Void> invite(@Header("Cookie") String cookie, @Field("w") String w, @Field("f") String f, @Field("id") int id, @Field("msg") String message);

    @FormUrlEncoded
    @POST("/anketa_c.php")
    Call<Response> acc_comment(@Header("Cookie") String cookie, @Field("w") String w, @Field("f") String f, @Field("cmsg") String message, @Field("id") String id);

    /**
     * Response here is the hot_line type from the imports.
     */
    @FormUrlEncoded
    @POST("/karstoji_linija_c.php")
    Call<Response> hot_msg_action(@Header("Cookie") String cookie, @Field("w") String w, @Field("msg_id") int id);

    @FormUrlEncoded
    @POST("/karstoji_linija_c.php")
    Call<Response> hot_msg(@Header("Cookie") String cookie, @Field("w") String w, @Field("msg") String msg);

    @FormUrlEncoded
    @POST("/albumas_c.php")
    Call<String> createFolder(@Header("Cookie") String cookie, @Field("f") String f, @Field("fname") String name);

    @FormUrlEncoded
    @POST("/user_filters_c.php")
    Call<Void> new_filter(@Header("Cookie") String cookie, @Field("f") String f, @Field("n") String n);


}

/*
 * Declares the client side of a backend HTTP API as a Retrofit interface. At runtime Retrofit
 * generates an implementation that turns each annotated method into one request, built from the
 * relative path in the annotation plus query parameters, form fields, multipart parts or a raw
 * body. Every method returns an RxJava 2 Observable, and all but fetchUrl wrap the reply in
 * Result, whose generic argument tells the converter which model to parse. Most calls pass user
 * and token first, while the rest take their parameters from a map or a form. Several endpoints
 * are declared more than once with different reply types or Java names, so one request can be
 * parsed into different models.
 */
package com.zaltario.net.http;

import com.elmeto.model.AdMessageBean;
import com.elmeto.model.AnnounceHomeContentBean;
import com.elmeto.model.BaseResultEnity;
import com.elmeto.model.BondInfoEntity;
import com.elmeto.model.BondRateEntity;
import com.elmeto.model.ChannelBean;
import com.elmeto.model.CompanyBasicInfoEntity;
import com.elmeto.model.CompanyMessage;
import com.elmeto.model.CompanyRootEntity;
import com.elmeto.model.FeedBackMessage;
import com.elmeto.model.FilterMoudleBean;
import com.elmeto.model.FilterRootEntity;
import com.elmeto.model.GroupPlanEntity;
import com.elmeto.model.HomeConfigBean;
import com.elmeto.model.HomeNewsBean;
import com.elmeto.model.HotNewsEntity;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.LawHomeContentBean;
import com.elmeto.model.LawHomeFilterBean;
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.MonitorRelatedEntity;
import com.elmeto.model.NewsFlashEntity;
import com.elmeto.model.NewsShareDetailEntity;
import com.elmeto.model.OperationAdEntity;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.PushPlanEntity;
import com.elmeto.model.ReportContentBean;
import com.elmeto.model.ReputConditionBean;
import com.elmeto.model.ReputListBean;
import com.elmeto.model.Result;
import com.elmeto.model.RootNodeEntity;
import com.elmeto.model.SearchEntity;
import com.elmeto.model.SearchNewsEntity;
import com.elmeto.model.ShareCheckResult;
import com.elmeto.model.SignEntity;
import com.elmeto.model.StockInfoEntity;
import com.elmeto.model.SurroundNewsEntity;
import com.elmeto.model.SystemMessage;
import com.elmeto.model.UserEntityNew;
import com.elmeto.model.VertifyEntity;
import com.zaltario.amap.cluster.LocationEntity;
import com.zaltario.treelibrary.treeviewlibrary.entity.AtlasTreeNode;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit builds a proxy for this interface, and the relative paths in the annotations resolve
 * against the base URL of that Retrofit instance, which Retrofit requires to end in a slash. Each
 * Observable here is cold: calling a method sends nothing, and each subscription sends its own
 * request, so subscribing twice to one Observable makes two calls. Returning Observable needs an
 * RxJava 2 call adapter on the Retrofit instance, and the Result payload types are handed to its
 * converter.
 */
public interface RetrofitService {
    /**
     * Sends refreshToken as the only query parameter. If the argument is null, Retrofit drops the
     * parameter and requests the bare path. The raw Result type gives the converter no payload
     * type.
     */
    @GET("refresh")
    Observable<Result> refresh(@Query("refreshToken") String refreshToken);

    /**
     * The whole request body is the caller's RequestBody, sent as it is, and Retrofit adds no
     * fields. The header declares the body as JSON in UTF-8, so the caller must build the body
     * bytes in that encoding.
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("auth")
    Observable<Result> auth(@Body RequestBody body);

    /**
     * user and token travel in the query string. A null String argument is left out of the URL
     * rather than sent as text. The list payload is parsed into PushPlanEntity items.
     */
    @GET("getPushPlanList.action")
    Observable<Result<ArrayList<PushPlanEntity>>> getPushPlanList(@Query(value = "user") String user,
                                                                  @Query(value = "token") String token);

    /**
     * Sends three query parameters and gets a raw Result, so only the wrapper is parsed and no
     * payload type is given. option is dropped from the URL when null.
     */
    @GET("lowVersionTest.action")
    Observable<Result> lowVersionTest(@Query(value = "user") String user,
                                      @Query(value = "token") String token,
                                      @Query(value = "option") String option);

    /**
     * Paging uses int pagesize and skip, which cannot be null, so both are always in the URL. For
     * example, pagesize 20 and skip 40 add pagesize=20 and skip=40 after the text parameter, which
     * Retrofit URL-encodes.
     */
    @GET("searchCompanyForBeneficiary.action")
    Observable<Result<ArrayList<SearchEntity>>> searchCompanyForBeneficiary(@Query(value = "user") String user,
                                                                            @Query(value = "token") String token,
                                                                            @Query(value = "text") String text,
                                                                            @Query(value = "pagesize") int pagesize,
                                                                            @Query(value = "skip") int skip);
    /**
     * The payload is one SearchNewsEntity object rather than a list. stock, emotion and sort are
     * Strings, so passing null omits each of them from the query, while the int pagesize and skip
     * are always sent.
     */
    @GET("searchNews.action")
    Observable<Result<SearchNewsEntity>> searchNews(@Query(value = "user") String user,
                                                    @Query(value = "token") String token,
                                                    @Query(value = "text") String text,
                                                    @Query(value = "pagesize") int pagesize,
                                                    @Query(value = "skip") int skip,
                                                    @Query(value = "stock") String stock,
                                                    @Query(value = "emotion") String emotion,
                                                    @Query(value = "sort") String sort
    );
    /**
     * Here skip is a String while pagesize is an int. A null skip or etime therefore drops out of
     * the query, but pagesize is always present. getCollectionMonitor calls the same path with the
     * same parameters and parses the reply as MonitorNewsEntity items instead.
     */
    @GET("getCollection.action")
    Observable<Result<ArrayList<NewsFlashEntity>>> getCollection(@Query(value = "user") String user,
                                                        @Query(value = "token") String token,
                                                        @Query(value = "collection_type") String collection_type,
                                                        @Query(value = "pagesize") int pagesize,
                                                        @Query(value = "skip") String skip,
                                                        @Query(value = "etime") String etime,
                                                        @Query(value = "option") String option);
    /**
     * Uses the same path and query set as getFlashNewsHome and getNewsFlashList, and this variant
     * parses the data into NewsFlashEntity items. Parameters appear in the URL in declaration
     * order, user first and version last, with null Strings skipped.
     */
    @GET("getFlashNews.action")
    Observable<Result<ArrayList<NewsFlashEntity>>> getFlashNews(@Query(value = "user") String user,
                                                                  @Query(value = "token") String token,
                                                                  @Query(value = "subtype") String subtype,
                                                                  @Query(value = "pagesize") int pagesize,
                                                                  @Query(value = "skip") String skip,
                                                                  @Query(value = "etime") String etime,
                                                                  @Query(value = "option") String option,
                                                                  @Query(value = "importance") String importance,
                                                                  @Query(value = "version") String version);
    /**
     * A form post. Retrofit encodes the four fields into the body as name=value pairs joined by
     * ampersands and skips any null field. The header declares the form body type with
     * charset=utf-8, and nothing goes into the query string.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("login.action")
    Observable<Result<UserEntityNew>> login(@Field(value = "user") String user,
                             @Field(value = "password") String password,
                             @Field(value = "system") String system,
                             @Field(value = "devicetoken") String devicetoken);
    /**
     * Returns the FilterRootEntity list from a GET with five String parameters. queryFilterItems
     * further down declares the identical path, parameters and reply type, so the two stay
     * interchangeable only while both declarations match.
     */
    @GET("reSetFilterSetting.action")
    Observable<Result<ArrayList<FilterRootEntity>>> reSetFilterSetting(@Query(value = "user") String user,
                                                        @Query(value = "token") String token,
                                                        @Query(value = "root_type") String root_type,
                                                        @Query(value = "set") String set,
                                                        @Query(value = "set_type") String set_type);

    /**
     * The V3 prefix has no leading slash, so it is appended to the base URL's path; a leading
     * slash would instead replace the whole base path. searchCompanyV3ByMap reaches the same path
     * with every parameter supplied through a map.
     */
    @GET("V3/searchCompany.action")
    Observable<Result<ArrayList<SearchEntity>>> searchCompanyV3(@Query(value = "user") String user,
                                                         @Query(value = "token") String token,
                                                         @Query(value = "text") String text,
                                                         @Query(value = "grouptype") String grouptype,
                                                         @Query(value = "subid") String subid,
                                                         @Query(value = "pagesize") int pagesize,
                                                         @Query(value = "skip") int skip);

    /**
     * A form post with six fields, none of them user or token. A null nickname or photo is left
     * out of the body. The reply is parsed as a UserEntityNew inside Result, as in login.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("loginByOtherMethod.action")
    Observable<Result<UserEntityNew>> loginByOtherMethod(@Field(value = "code") String code,
                                      @Field(value = "type") String type,
                                      @Field(value = "system") String system,
                                      @Field(value = "nickname") String nickname,
                                      @Field(value = "photo") String photo,
                                      @Field(value = "devicetoken") String devicetoken);

    /**
     * All seven parameters go into the query string of a GET, and the reply is a raw Result. For
     * example, a null selected argument leaves that key out entirely, so the server sees it as
     * absent rather than empty.
     */
    @GET("updateFilterSetting.action")
    Observable<Result> updateFilterSetting(@Query(value = "user") String user,
                                            @Query(value = "token") String token,
                                            @Query(value = "set_type") String set_type,
                                            @Query(value = "code") String code,
                                            @Query(value = "set") String set,
                                            @Query(value = "type") String type,
                                            @Query(value = "selected") String selected);

    /**
     * The fixed query parameters come first, then each entry of parameMap is appended in the map's
     * iteration order, which a HashMap does not fix. A map key that repeats a fixed name, such as
     * user, makes that parameter appear twice. Retrofit rejects a null map, key or value with an
     * IllegalArgumentException when the request is created.
     */
    @GET("getAllRelationMonitorInfo.action")
    Observable<Result<ArrayList<SurroundNewsEntity>>> getAllRelationMonitorInfo(@Query(value = "user") String user,
                                                                  @Query(value = "token") String token,
                                                                  @Query(value = "type") String type,
                                                                  @Query(value = "code") String code,
                                                                  @Query(value = "option") String option,
                                                                  @Query(value = "etime") String etime,
                                                                  @Query(value = "skip") String skip,
                                                                  @Query(value = "pagesize") int pagesize,
                                                                  @QueryMap HashMap<String,String> parameMap);
    /**
     * Has the parameter layout of getAllRelationMonitorInfo plus relation_type, but parses the
     * reply as MonitorNewsEntity items. skip is a String, so passing null omits it, while pagesize
     * is always sent.
     */
    @GET("getRelationMonitorInfo2.action")
    Observable<Result<ArrayList<MonitorNewsEntity>>> getRelationMonitorInfo2(@Query(value = "user") String user,
                                                                  @Query(value = "token") String token,
                                                                  @Query(value = "type") String type,
                                                                  @Query(value = "code") String code,
                                                                  @Query(value = "relation_type") String relation_type,
                                                                  @Query(value = "option") String option,
                                                                  @Query(value = "etime") String etime,
                                                                  @Query(value = "skip") String skip,
                                                                  @Query(value = "pagesize") int pagesize,
                                                                  @QueryMap HashMap<String,String> parameMap);

    /**
     * Nine String query parameters and a raw Result. Any argument passed as null is omitted from
     * the URL, so callers can send a subset of subid, planid and the others without changing the
     * declaration.
     */
    @GET("updateUserMonitorSetting.action")
    Observable<Result> updateUserMonitorSetting(@Query(value = "user") String user,
                                                  @Query(value = "token") String token,
                                                  @Query(value = "set_type") String set_type,
                                                  @Query(value = "code") String code,
                                                  @Query(value = "set") String set,
                                                  @Query(value = "subid") String subid,
                                                  @Query(value = "planid") String planid,
                                                  @Query(value = "type") String type,
                                                  @Query(value = "selected") String selected);
    /**
     * getMonitorInfoByParams calls this same path with only a map, so both must produce the same
     * parameter names when a caller switches between them. itemArr is one String, and Retrofit
     * sends it as a single encoded value.
     */
    @GET("getMonitorInfo2.action")
    Observable<Result<ArrayList<MonitorNewsEntity>>> getMonitorInfo2(@Query(value = "user") String user,
                                                                  @Query(value = "token") String token,
                                                                  @Query(value = "type") String type,
                                                                  @Query(value = "grouptype") String grouptype,
                                                                  @Query(value = "subid") String subid,
                                                                  @Query(value = "itemArr") String itemArr,
                                                                  @Query(value = "option") String option,
                                                                  @Query(value = "etime") String etime,
                                                                  @Query(value = "skip") String skip,
                                                                  @Query(value = "pagesize") int pagesize,
                                                                  @QueryMap HashMap<String,String> parameMap);

    /**
     * The reply nests two wrappers: Result around BaseResultEnity around the LocationEntity list,
     * so callers unwrap twice to reach the items. Entries from parameMap are appended after
     * location.
     */
    @GET("searchLocation.action")
    Observable<Result<BaseResultEnity<ArrayList<LocationEntity>>>> searchLocation(@Query(value = "user") String user,
                                                                          @Query(value = "token") String token,
                                                                          @Query(value = "location") String location,
                                                                          @QueryMap HashMap<String,String> parameMap);

    /**
     * A multipart post with user, token and subid in the query string and one file part in the
     * body. Retrofit writes a part name into Content-Disposition as form-data; name="...", so the
     * quotes inside this name close the name and add a filename. The part is therefore named
     * upload with filename mg.png, whatever the bytes are. The part's content type comes from the
     * caller's RequestBody.
     */
    @Multipart
    @POST("updateSubImage.action")
    Observable<Result<OptionalGroupEntity>> updateSubImage(@Query(value = "user") String user,
                                         @Query(value = "token") String token,
                                         @Query(value = "subid") String subid,
                                         @Part(value = "upload\"; filename=\"mg.png\"") RequestBody requestBody);

    /**
     * Only user and token are fixed. Which profile fields are sent depends entirely on the keys
     * the caller puts in parameMap, each becoming its own query parameter. An empty map sends just
     * the two fixed parameters.
     */
    @GET("updateUserInfo.action")
    Observable<Result> updateUserInfo(@Query(value = "user") String user,
                                        @Query(value = "token") String token,
                                        @QueryMap HashMap<String,String> parameMap);

    /**
     * The map is declared as Map rather than HashMap, so any implementation works, and an ordered
     * map such as LinkedHashMap keeps the query order predictable. The reply is a List, not an
     * ArrayList, of LawHomeFilterBean.
     */
    @GET("getLawFilter.action")
    Observable<Result<List<LawHomeFilterBean>>> getLawFilter(@Query(value = "user") String user,
                                                      @Query(value = "token") String token,
                                                      @QueryMap Map<String,String> parameMap);

    /**
     * Same multipart layout as updateSubImage without subid: the file part is named upload with
     * filename mg.png. The reply is parsed as a UserEntityNew.
     */
    @Multipart
    @POST("updateUserPhoto.action")
    Observable<Result<UserEntityNew>> updateUserPhoto(@Query("user") String user,
                                      @Query("token") String token,
                                      @Part(value = "upload\"; filename=\"mg.png\"") RequestBody requestBody);

    /**
     * Shares the path of getMonitorInfo2 but takes every parameter from the map, including user
     * and token, which the caller must add. An empty map sends a request with no query string at
     * all.
     */
    @GET("getMonitorInfo2.action")
    Observable<Result<ArrayList<MonitorNewsEntity>>> getMonitorInfoByParams(@QueryMap HashMap<String,String> parameMap);

    /**
     * Every query parameter, including user and token if they are wanted, comes from parameMap.
     * The reply is a list of HomeConfigBean.
     */
    @GET("getFrontPageConfigByVersion.action")
    Observable<Result<ArrayList<HomeConfigBean>>> getFrontPageConfigByVersion(@QueryMap Map<String,String> parameMap);

    @GET
    Observable<ResponseBody> fetchUrl(@Url String url);

    /**
     * A form post without user or token fields: only log and type are sent. A null log leaves the
     * body with just the type pair.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("uploadUserLog.action")
    Observable<Result> uploadUserLog(@Field(value = "log") String log,
                                      @Field(value = "type") String type);

    /**
     * A form post of user, token and devicetoken that returns a UserEntityNew, like login but
     * without a password field.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("loginByToken.action")
    Observable<Result<UserEntityNew>> loginByToken(@Field(value = "user") String user,
                                        @Field(value = "token") String token,
                                        @Field(value = "devicetoken") String devicetoken);

    /**
     * Takes the same five parameters and reply type as searchCompanyForBeneficiary at a different
     * path. pagesize and skip are ints, so they are always present.
     */
    @GET("searchCompanyForNews.action")
    Observable<Result<ArrayList<SearchEntity>>> searchCompanyForNews(@Query(value = "user") String user,
                                                                            @Query(value = "token") String token,
                                                                            @Query(value = "text") String text,
                                                                            @Query(value = "pagesize") int pagesize,
                                                                            @Query(value = "skip") int skip);

    /**
     * Each filter, effectCode and unitCodes, is a single String, and Retrofit sends whatever the
     * caller passes as one encoded value. The reply reuses SearchNewsEntity, the type that
     * searchNews returns.
     */
    @GET("searchLaw_new.action")
    Observable<Result<SearchNewsEntity>> searchLawNew(@Query(value = "user") String user,
                                                    @Query(value = "token") String token,
                                                    @Query(value = "text") String text,
                                                    @Query(value = "pagesize") int pagesize,
                                                    @Query(value = "skip") int skip,
                                                    @Query(value = "effectCode") String effectCode,
                                                    @Query(value = "unitCodes") String unitCodes,
                                                    @Query(value = "sort") String sort);

    /**
     * Sends the same request as getCollection; only the declared reply type differs. Choosing
     * between the two methods decides whether the items are parsed into MonitorNewsEntity or
     * NewsFlashEntity.
     */
    @GET("getCollection.action")
    Observable<Result<ArrayList<MonitorNewsEntity>>> getCollectionMonitor(@Query(value = "user") String user,
                                                                 @Query(value = "token") String token,
                                                                 @Query(value = "collection_type") String collection_type,
                                                                 @Query(value = "pagesize") int pagesize,
                                                                 @Query(value = "skip") String skip,
                                                                 @Query(value = "etime") String etime,
                                                                 @Query(value = "option") String option);
    /**
     * The third declaration of the getFlashNews request, mapping the items onto HomeNewsBean, so
     * one query set feeds three different models.
     */
    @GET("getFlashNews.action")
    Observable<Result<ArrayList<HomeNewsBean>>> getFlashNewsHome(@Query(value = "user") String user,
                                                                @Query(value = "token") String token,
                                                                @Query(value = "subtype") String subtype,
                                                                @Query(value = "pagesize") int pagesize,
                                                                @Query(value = "skip") String skip,
                                                                @Query(value = "etime") String etime,
                                                                @Query(value = "option") String option,
                                                                @Query(value = "importance") String importance,
                                                                @Query(value = "version") String version);
    /**
     * A form post of phone, id, checkcode and devicetoken, with no user or password field. The
     * reply is parsed as a UserEntityNew.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("loginByMessage.action")
    Observable<Result<UserEntityNew>> loginByMessage(@Field(value = "phone") String phone,
                                      @Field(value = "id") String id,
                                      @Field(value = "checkcode") String checkcode,
                                      @Field(value = "devicetoken") String devicetoken);


    /**
     * Sends planid, planname and onlyimportant on a GET and gets a raw Result. removePlan issues
     * this same request, so the two differ only in their Java names.
     */
    @GET("updatePlanInfo.action")
    Observable<Result> updatePlanInfo(@Query(value = "user") String user,
                                        @Query(value = "token") String token,
                                        @Query(value = "planid") String planid,
                                        @Query(value = "planname") String planname,
                                        @Query(value = "onlyimportant") String onlyimportant);

    /**
     * Same parameters, order and reply type as searchCompanyV3 at another path, so switching
     * between them changes only the endpoint.
     */
    @GET("searchCompanyWithPerson.action")
    Observable<Result<ArrayList<SearchEntity>>> searchCompanyWithPerson(@Query(value = "user") String user,
                                                                         @Query(value = "token") String token,
                                                                         @Query(value = "text") String text,
                                                                         @Query(value = "grouptype") String grouptype,
                                                                         @Query(value = "subid") String subid,
                                                                        @Query(value = "pagesize") int pagesize,
                                                                        @Query(value = "skip") int skip);
    /**
     * The 2_0 prefix is a relative path segment appended to the base path. queryPlanList declares
     * the identical request.
     */
    @GET("2_0/getUserMonitorSetting.action")
    Observable<Result<ArrayList<FilterRootEntity>>> getUserMonitorSetting(@Query(value = "user") String user,
                                                                       @Query(value = "token") String token,
                                                                       @Query(value = "root_type") String root_type,
                                                                       @Query(value = "set") String set,
                                                                       @Query(value = "subid") String subid,
                                                                          @Query(value = "planid") String planid);
    /**
     * A form post with seven fields, each dropped when null. The reply is parsed straight into
     * AtlasTreeNode items, so the JSON field names must match that class.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("getRelationItem.action")
    Observable<Result<ArrayList<AtlasTreeNode>>> getRelationItem(@Field(value = "user") String user,
                                                                  @Field(value = "token") String token,
                                                                  @Field(value = "code") String code,
                                                                  @Field(value = "type") String type,
                                                                  @Field(value = "relation_type") String relation_type,
                                                                  @Field(value = "selected") String selected,
                                                                  @Field(value = "include") String include);

    /**
     * Takes the seven fields of getRelationItem plus grouptype and subid, and returns one
     * OptionalGroupEntity rather than a list.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("addRelationItem.action")
    Observable<Result<OptionalGroupEntity>> addRelationItem(@Field(value = "user") String user,
                                                                 @Field(value = "token") String token,
                                                                 @Field(value = "code") String code,
                                                                 @Field(value = "type") String type,
                                                                 @Field(value = "relation_type") String relation_type,
                                                                 @Field(value = "selected") String selected,
                                                                 @Field(value = "include") String include,
                                                                 @Field(value = "grouptype") String grouptype,
                                                                 @Field(value = "subid") String subid);

    /**
     * content travels in the query string, not in the multipart body, so Retrofit URL-encodes it
     * into the request line. The only body part is the upload file, named mg.png by the quoted
     * part name.
     */
    @Multipart
    @POST("addAdvise.action")
    Observable<Result<FeedBackMessage>> addAdvise(@Query("user") String user,
                                      @Query("token") String token,
                                      @Query("content") String content,
                                      @Part(value = "upload\"; filename=\"mg.png\"") RequestBody requestBody);

    /**
     * user and token are fixed, and the remaining search terms come from parameMap. The reply is
     * one LawHomeContentBean. searchLawNew, by contrast, names its filters as separate parameters
     * at another path.
     */
    @GET("searchLaw.action")
    Observable<Result<LawHomeContentBean>> searchLaw(@Query(value = "user") String user,
                                                                @Query(value = "token") String token,
                                                                @QueryMap Map<String,String> parameMap);

    /**
     * Same shape as updateUserPhoto at its own path: user and token in the query, one file part
     * named upload with filename mg.png, and the reply parsed as UserEntityNew.
     */
    @Multipart
    @POST("updateUserCard.action")
    Observable<Result<UserEntityNew>> updateUserCard(@Query("user") String user,
                                                 @Query("token") String token,
                                                 @Part(value = "upload\"; filename=\"mg.png\"") RequestBody requestBody);

    /**
     * Takes only a HashMap, so the caller supplies user, token and every filter. The reply is an
     * AnnounceHomeContentBean.
     */
    @GET("searchNotice.action")
    Observable<Result<AnnounceHomeContentBean>> searchNotice(@QueryMap HashMap<String,String> parameMap);

    /**
     * Same path as searchCompanyV3, but every value comes from the map. The keys must match that
     * method's names, such as text, pagesize and skip, for the server to receive the same request.
     */
    @GET("V3/searchCompany.action")
    Observable<Result<ArrayList<SearchEntity>>> searchCompanyV3ByMap(@QueryMap Map<String,String> parameMap);

    /**
     * The only parameter is user, with no token. A null user yields a request with no query
     * string.
     */
    @GET("getAds.action")
    Observable<Result<ArrayList<AdMessageBean>>> getAds(@Query(value = "user") String user);

    /**
     * Sends user and token only, and the reply is a list of OptionalGroupEntity, the type that
     * several subscription calls below return one at a time.
     */
    @GET("getAllGroupInfo.action")
    Observable<Result<ArrayList<OptionalGroupEntity>>> getAllGroupInfo(@Query(value = "user") String user,
                                                                 @Query(value = "token") String token);

    /**
     * Sends user, token and version. No paging parameters are declared for this list.
     */
    @GET("getStickFlashNews.action")
    Observable<Result<ArrayList<NewsFlashEntity>>> getStickFlashNews(@Query(value = "user") String user,
                                                             @Query(value = "token") String token,
                                                             @Query(value = "version") String version);

    /**
     * The reply is a plain list of LocationEntity, without the BaseResultEnity layer that
     * searchLocation adds.
     */
    @GET("searchCompanyWithLocation.action")
    Observable<Result<ArrayList<LocationEntity>>> searchCompanyWithLocation(@Query(value = "user") String user,
                                                                                         @Query(value = "token") String token,
                                                                                         @Query(value = "text") String text,
                                                                                         @Query(value = "pagesize") int pagesize,
                                                                                         @Query(value = "skip") int skip);

    /**
     * The only call with Result<String>, so the converter must read the payload as a single string
     * value.
     */
    @GET("addCollection.action")
    Observable<Result<String>> addCollection(@Query(value = "user") String user,
                                                                 @Query(value = "token") String token,
                                                                 @Query(value = "type") String type,
                                                                 @Query(value = "id") String id);

    /**
     * createPlan declares the exact same form post, and both parse the reply as PushPlanEntity.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("addPushPlan.action")
    Observable<Result<PushPlanEntity>> addPushPlan(@Field(value = "user") String user,
                             @Field(value = "token") String token,
                             @Field(value = "text") String text,
                             @Field(value = "plan") String plan,
                             @Field(value = "onlyimportant") String onlyimportant);
    /**
     * Six query parameters returning one MonitorRelatedEntity. itemArr and riskcode are single
     * String values and are left out when null.
     */
    @GET("getMonitorRelationInfo.action")
    Observable<Result<MonitorRelatedEntity>> getMonitorRelationInfo(@Query(value = "user") String user,
                                            @Query(value = "token") String token,
                                            @Query(value = "type") String type,
                                            @Query(value = "id") String id,
                                            @Query(value = "itemArr") String itemArr,
                                            @Query(value = "riskcode") String riskcode);


    /**
     * A form post with seven fields. A null invitecode, like any null field, is not written into
     * the body at all.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("addUserInfo.action")
    Observable<Result<UserEntityNew>> addUserInfo(@Field(value = "user") String user,
                                                   @Field(value = "password") String password,
                                                   @Field(value = "checkcode") String checkcode,
                                                   @Field(value = "system") String system,
                                                   @Field(value = "id") String id,
                                                   @Field(value = "invitecode") String invitecode,
                                                    @Field(value = "devicetoken") String devicetoken);

    /**
     * Nine form fields, as many as addRelationItem, and any null among them is skipped. The reply
     * is parsed as a UserEntityNew.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("addUserPhoneByOtherMethod.action")
    Observable<Result<UserEntityNew>> addUserPhoneByOtherMethod(@Field(value = "type") String type,
                                                  @Field(value = "code") String code,
                                                  @Field(value = "phone") String phone,
                                                  @Field(value = "id") String id,
                                                  @Field(value = "checkcode") String checkcode,
                                                  @Field(value = "system") String system,
                                                    @Field(value = "password") String password,
                                                    @Field(value = "invitecode") String invitecode,
                                                    @Field(value = "devicetoken") String devicetoken);

    /**
     * A map-only GET whose reply is a List of FilterMoudleBean; getNoticeFilter returns the same
     * item type as an ArrayList.
     */
    @GET("getReportFilter.action")
    Observable<Result<List<FilterMoudleBean>>> getReportFilter(@QueryMap Map<String,String> parameMap);

    /**
     * Sends user and token only, and a list of OptionalGroupEntity comes back.
     */
    @GET("getFinSubList.action")
    Observable<Result<ArrayList<OptionalGroupEntity>>> getFinSubList(@Query(value = "user") String user,
                                                                @Query(value = "token") String token);

    /**
     * The request goes to the annotation's path string, which differs from the Java name. Renaming
     * the method leaves the request unchanged, while editing the string changes the endpoint.
     */
    @GET("getSubInfotByPlanid.action")
    Observable<Result<ArrayList<GroupPlanEntity>>> getSubInfoByPlanId(@Query(value = "user") String user,
                                                                @Query(value = "token") String token,
                                                                @Query(value = "planid") String planid);

    /**
     * Uses the same four parameters as addCollection but declares a raw Result instead of
     * Result<String>.
     */
    @GET("deleteCollection.action")
    Observable<Result> deleteCollection(@Query(value = "user") String user,
                                          @Query(value = "token") String token,
                                          @Query(value = "type") String type,
                                          @Query(value = "id") String id);

    /**
     * Five query parameters; share_user and share_subid have the same spelling in Java and on the
     * wire. The reply is a ShareCheckResult, and addSharedSubscribe sends the same five
     * parameters.
     */
    @GET("checkSharedSubscribe.action")
    Observable<Result<ShareCheckResult>> checkSharedSubscribe(@Query(value = "user") String user,
                                          @Query(value = "token") String token,
                                          @Query(value = "share_user") String share_user,
                                          @Query(value = "share_subid") String share_subid,
                                          @Query(value = "code") String code);

    /**
     * item_size and skip are Strings here, unlike the int paging of the search calls, so either
     * can be omitted by passing null.
     */
    @GET("getItemList.action")
    Observable<Result<ArrayList<ItemEntity>>> getItemList(@Query(value = "user") String user,
                                                      @Query(value = "token") String token,
                                                      @Query(value = "subid") String subid,
                                                      @Query(value = "item_size") String item_size,
                                                      @Query(value = "skip") String skip,
                                                      @Query(value = "grouptype") String grouptype);

    /**
     * The Java name and the path are spelled differently, and only the path is sent. All seven
     * filter and paging values are Strings, and each is omitted when null.
     */
    @GET("getOrgFamilyCreaditSearchCondition.action")
    Observable<Result<List<ReputConditionBean>>> getOrgFamilyCreditSearchCondition(@Query(value = "user") String user,
                                                                      @Query(value = "token") String token,
                                                                      @Query(value = "illegaSubject") String illegaSubject,
                                                                      @Query(value = "punishType") String punishType,
                                                                      @Query(value = "institution") String institution,
                                                                      @Query(value = "industry") String industry,
                                                                      @Query(value = "area") String area,
                                                                      @Query(value = "pagesize") String pagesize,
                                                                      @Query(value = "skip") String skip);

    /**
     * A map-only GET whose reply is one ReportContentBean.
     */
    @GET("searchReport.action")
    Observable<Result<ReportContentBean>> searchReport(@QueryMap Map<String,String> parameMap);


    /**
     * Sends user and token only. The reply is a list of OptionalGroupEntity, like getAllGroupInfo
     * and getFinSubList.
     */
    @GET("getInstitutionSubscribe.action")
    Observable<Result<ArrayList<OptionalGroupEntity>>> getInstitutionSubscribe(@Query(value = "user") String user,
                                                                          @Query(value = "token") String token);


    /**
     * Returns a NewsShareDetailEntity, the same type as getShareInfoDetail, with subid as the only
     * extra parameter.
     */
    @GET("getParameterCode.action")
    Observable<Result<NewsShareDetailEntity>> getParameterCode(@Query(value = "user") String user,
                                                     @Query(value = "token") String token,
                                                     @Query(value = "subid") String subid);


    /**
     * Declares set before root_type, the reverse of reSetFilterSetting. Retrofit writes parameters
     * in declaration order, so this changes only their order in the URL.
     */
    @GET("getFilterSetting.action")
    Observable<Result<ArrayList<FilterRootEntity>>> getFilterSetting(@Query(value = "user") String user,
                                                        @Query(value = "token") String token,
                                                        @Query(value = "set") String set,
                                                        @Query(value = "root_type") String root_type);

    /**
     * Same five query parameters as checkSharedSubscribe, but the reply is one
     * OptionalGroupEntity.
     */
    @GET("addSharedSubscribe.action")
    Observable<Result<OptionalGroupEntity>> addSharedSubscribe(@Query(value = "user") String user,
                                                          @Query(value = "token") String token,
                                                          @Query(value = "share_user") String share_user,
                                                          @Query(value = "share_subid") String share_subid,
                                                          @Query(value = "code") String code);

    /**
     * Like getCompanyF9Tree with two more Strings, bondType and tags. The reply is a list of
     * CompanyRootEntity.
     */
    @GET("getBondF9Tree.action")
    Observable<Result<ArrayList<CompanyRootEntity>>> getBondF9Tree(@Query(value = "user") String user,
                                                                          @Query(value = "token") String token,
                                                                          @Query(value = "type") String type,
                                                                          @Query(value = "code") String code,
                                                                          @Query(value = "bondType") String bondType,
                                                                          @Query(value = "tags") String tags);

    /**
     * A map-only GET whose reply is an ArrayList of FilterMoudleBean.
     */
    @GET("getNoticeFilter.action")
    Observable<Result<ArrayList<FilterMoudleBean>>> getNoticeFilter(@QueryMap Map<String,String> parameMap);

    /**
     * Sends user and token only, and one SignEntity comes back.
     */
    @GET("getSigns.action")
    Observable<Result<SignEntity>> getSigns(@Query(value = "user") String user,
                                                            @Query(value = "token") String token);

    /**
     * push is a String, so the caller chooses its exact text form. A raw Result is returned.
     */
    @GET("updateTotalPushStatus.action")
    Observable<Result> updateTotalPushStatus(@Query(value = "user") String user,
                                             @Query(value = "token") String token,
                                             @Query(value = "push") String push);
    /**
     * Sends a subid with subpush as a String value and gets a raw Result, the same reply type as
     * updateTotalPushStatus.
     */
    @GET("updatePushStatus.action")
    Observable<Result> updatePushStatus(@Query(value = "user") String user,
                                        @Query(value = "token") String token,
                                        @Query(value = "subid") String subid,
                                        @Query(value = "subpush") String subpush);

    /**
     * A GET that carries fin_user, password and submit in the query string. The reply is parsed as
     * a UserEntityNew.
     */
    @GET("addFinAccount.action")
    Observable<Result<UserEntityNew>> addFinAccount(@Query(value = "user") String user,
                                        @Query(value = "token") String token,
                                        @Query(value = "fin_user") String fin_user,
                                        @Query(value = "password") String password,
                                        @Query(value = "submit") String submit);
    /**
     * A POST with no body annotation: every parameter goes into the query string, and Retrofit
     * sends an empty request body. filters is one String value, encoded as given.
     */
    @POST("getOrgFamilyCreaditData.action")
    Observable<Result<List<ReputListBean>>> getOrgFamilyCreditData(@Query(value = "user") String user,
                                                            @Query(value = "token") String token,
                                                            @Query(value = "pagesize") String pagesize,
                                                            @Query(value = "skip") String skip,
                                                            @Query(value = "selTopRecommended") String selTopRecommended,
                                                            @Query(value = "filters") String filters);

    /**
     * Sends user and token only, and the reply is a UserEntityNew.
     */
    @GET("getUserInfo.action")
    Observable<Result<UserEntityNew>> getUserInfo(@Query(value = "user") String user,
                                                                 @Query(value = "token") String token);

    /**
     * A form post of phone, send_type and existCheck, with no user or token. The reply is a
     * VertifyEntity.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("sendCheckCode.action")
    Observable<Result<VertifyEntity>> sendCheckCode(@Field(value = "phone") String phone,
                                                                 @Field(value = "send_type") String send_type,
                                                                 @Field(value = "existCheck") String existCheck);

    /**
     * Sends subid and planid together on a GET and gets a raw Result.
     */
    @GET("setPushPlan.action")
    Observable<Result> setPushPlan(@Query(value = "user") String user,
                                   @Query(value = "token") String token,
                                   @Query(value = "subid") String subid,
                                   @Query(value = "planid") String planid);

    /**
     * A form post of five fields returning a raw Result. checkUserPhone sends the same five fields
     * to a different path and returns a UserEntityNew instead.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("updateUserPhone.action")
    Observable<Result> updateUserPhone(@Field(value = "user") String user,
                                 @Field(value = "token") String token,
                                 @Field(value = "phone") String phone,
                                 @Field(value = "id") String id,
                                 @Field(value = "checkcode") String checkcode);

    /**
     * Same query layout as getOrgFamilyCreditData at the path with the _SE suffix, and also a POST
     * with an empty body.
     */
    @POST("getOrgFamilyCreaditData_SE.action")
    Observable<Result<List<ReputListBean>>> getOrgFamilyCreditDataSe(@Query(value = "user") String user,
                                                               @Query(value = "token") String token,
                                                               @Query(value = "pagesize") String pagesize,
                                                               @Query(value = "skip") String skip,
                                                               @Query(value = "selTopRecommended") String selTopRecommended,
                                                               @Query(value = "filters") String filters);

    /**
     * Sends user and token only, and gets a list of CompanyMessage.
     */
    @GET("getPushMonitorInfo.action")
    Observable<Result<ArrayList<CompanyMessage>>> getPushMonitorInfo(@Query(value = "user") String user,
                                                                        @Query(value = "token") String token);

    /**
     * subname is the only extra parameter, and the reply is one OptionalGroupEntity.
     */
    @GET("addInstitutionSubscribe.action")
    Observable<Result<OptionalGroupEntity>> addInstitutionSubscribe(@Query(value = "user") String user,
                                                               @Query(value = "token") String token,
                                                               @Query(value = "subname") String subname);

    /**
     * A GET with planid and submit that returns a raw Result.
     */
    @GET("deletePushPlan.action")
    Observable<Result> deletePushPlan(@Query(value = "user") String user,
                                   @Query(value = "token") String token,
                                   @Query(value = "planid") String planid,
                                   @Query(value = "submit") String submit);

    /**
     * Posts the same fields as updateUserPhone, but the reply carries a UserEntityNew instead of a
     * raw Result.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("checkUserPhone.action")
    Observable<Result<UserEntityNew>> checkUserPhone(@Field(value = "user") String user,
                                   @Field(value = "token") String token,
                                   @Field(value = "phone") String phone,
                                   @Field(value = "id") String id,
                                   @Field(value = "checkcode") String checkcode);

    /**
     * Sends user and token only, and gets a list of SystemMessage.
     */
    @GET("getSystemInfo.action")
    Observable<Result<ArrayList<SystemMessage>>> getSystemInfo(@Query(value = "user") String user,
                                                                @Query(value = "token") String token);

    /**
     * A form post of user, token and grouptype. updateInstitutionSubscribe posts the same three
     * fields.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("deleteInstitutionSubscribe.action")
    Observable<Result> deleteInstitutionSubscribe(@Field(value = "user") String user,
                                    @Field(value = "token") String token,
                                    @Field(value = "grouptype") String grouptype);

    /**
     * Takes the type and id pair that addCollection and deleteCollection also use, and returns one
     * NewsShareDetailEntity.
     */
    @GET("getShareInfoDetail.action")
    Observable<Result<NewsShareDetailEntity>> getShareInfoDetail(@Query(value = "user") String user,
                                                        @Query(value = "token") String token,
                                                        @Query(value = "type") String type,
                                                        @Query(value = "id") String id);

    /**
     * Sends user and token only. The reply is a list of FeedBackMessage, the type that addAdvise
     * returns singly.
     */
    @GET("getReply.action")
    Observable<Result<ArrayList<FeedBackMessage>>> getReply(@Query(value = "user") String user,
                                                                 @Query(value = "token") String token);

    /**
     * subid is the only extra parameter, and the reply is one OptionalGroupEntity, as deleteFinSub
     * also returns.
     */
    @GET("addFinSub.action")
    Observable<Result<OptionalGroupEntity>> addFinSub(@Query(value = "user") String user,
                                                               @Query(value = "token") String token,
                                                               @Query(value = "subid") String subid);

    /**
     * The reply items are plain Strings, so the converter reads an array of strings rather than of
     * objects.
     */
    @GET("getIncludeSubList.action")
    Observable<Result<ArrayList<String>>> getIncludeSubList(@Query(value = "user") String user,
                                                                @Query(value = "token") String token,
                                                                @Query(value = "type") String type,
                                                                @Query(value = "code") String code);

    /**
     * Sends user and token and gets a list of OperationAdEntity. Unlike getAds, this call sends
     * token.
     */
    @GET("getActivityAds.action")
    Observable<Result<ArrayList<OperationAdEntity>>> getActivityAds(@Query(value = "user") String user,
                                                            @Query(value = "token") String token);

    /**
     * Same three parameters as addFinSub and the same OptionalGroupEntity reply type.
     */
    @GET("deleteFinSub.action")
    Observable<Result<OptionalGroupEntity>> deleteFinSub(@Query(value = "user") String user,
                                                      @Query(value = "token") String token,
                                                      @Query(value = "subid") String subid);

    /**
     * type and code are the only extra parameters. getBondF9Tree adds bondType and tags for the
     * same reply type.
     */
    @GET("getCompanyF9Tree.action")
    Observable<Result<ArrayList<CompanyRootEntity>>> getCompanyF9Tree(@Query(value = "user") String user,
                                                            @Query(value = "token") String token,
                                                            @Query(value = "type") String type,
                                                            @Query(value = "code") String code);

    /**
     * Sends user and token and gets a list of HotNewsEntity.
     */
    @GET("getHotNewsList.action")
    Observable<Result<ArrayList<HotNewsEntity>>> getHotNewsList(@Query(value = "user") String user,
                                                                        @Query(value = "token") String token);

    /**
     * set is a String query parameter, and the reply is a list of ChannelBean.
     */
    @GET("getMarketGroupList.action")
    Observable<Result<ArrayList<ChannelBean>>> getMarketGroupList(@Query(value = "user") String user,
                                                                        @Query(value = "token") String token,
                                                                        @Query(value = "set") String set);


    /**
     * Takes the type and code pair also used by getBondInfo, getStockInfo and
     * getBondCompanyBasicInfo, and returns one BondRateEntity.
     */
    @GET("getBondRateInfo.action")
    Observable<Result<BondRateEntity>> getBondRateInfo(@Query(value = "user") String user,
                                                                        @Query(value = "token") String token,
                                                                        @Query(value = "type") String type,
                                                                        @Query(value = "code") String code);

    /**
     * Sends user and token. The reply reuses LawHomeFilterBean, which getLawFilter also returns,
     * but here as an ArrayList.
     */
    @GET("getLocationFilter.action")
    Observable<Result<ArrayList<LawHomeFilterBean>>> getLocationFilter(@Query(value = "user") String user,
                                                             @Query(value = "token") String token);

    /**
     * Has the parameters of addFinAccount without password or submit, and the reply is a
     * UserEntityNew.
     */
    @GET("deleteFinAccount.action")
    Observable<Result<UserEntityNew>> deleteFinAccount(@Query(value = "user") String user,
                                             @Query(value = "token") String token,
                                             @Query(value = "fin_user") String fin_user);

    /**
     * Returns one BondInfoEntity for the given type and code.
     */
    @GET("getBondInfo.action")
    Observable<Result<BondInfoEntity>> getBondInfo(@Query(value = "user") String user,
                                                                @Query(value = "token") String token,
                                                                @Query(value = "type") String type,
                                                                @Query(value = "code") String code);

    /**
     * Same three form fields as deleteInstitutionSubscribe, with a raw Result.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("updateInstitutionSubscribe.action")
    Observable<Result> updateInstitutionSubscribe(@Field(value = "user") String user,
                                                    @Field(value = "token") String token,
                                                    @Field(value = "grouptype") String grouptype);

    /**
     * Returns a list of StockInfoEntity, not a single object, for one type and code.
     */
    @GET("getStockInfo.action")
    Observable<Result<ArrayList<StockInfoEntity>>> getStockInfo(@Query(value = "user") String user,
                                                        @Query(value = "token") String token,
                                                        @Query(value = "type") String type,
                                                        @Query(value = "code") String code);

    /**
     * tblname is the only extra query parameter, and the reply is a list of RootNodeEntity.
     */
    @GET("getColumnHeadF9Tree.action")
    Observable<Result<ArrayList<RootNodeEntity>>> getColumnHeadF9Tree(@Query(value = "user") String user,
                                                             @Query(value = "token") String token,
                                                             @Query(value = "tblname") String tblname);

    /**
     * Sends subid plus item_size as a String, and the reply is one OptionalGroupEntity.
     */
    @GET("getSingleInstitutionSubscribe.action")
    Observable<Result<OptionalGroupEntity>> getSingleInstitutionSubscribe(@Query(value = "user") String user,
                                                                     @Query(value = "token") String token,
                                                                     @Query(value = "subid") String subid,
                                                                     @Query(value = "item_size") String item_size);

    /**
     * right is a String query parameter. The reply is a raw Result, so only the wrapper is parsed.
     */
    @GET("checkUserRightLimit.action")
    Observable<Result> checkUserRightLimit(@Query(value = "user") String user,
                                      @Query(value = "token") String token,
                                      @Query(value = "right") String right);

    /**
     * Sends subid and subname on a GET and gets a raw Result. Retrofit percent-encodes non-ASCII
     * characters in subname in the URL.
     */
    @GET("updateSubName.action")
    Observable<Result> updateSubName(@Query(value = "user") String user,
                                           @Query(value = "token") String token,
                                           @Query(value = "subid") String subid,
                                           @Query(value = "subname") String subname);

    /**
     * Same shape as updateSubName, with submark in place of subname.
     */
    @GET("updateSubMark.action")
    Observable<Result> updateSubMark(@Query(value = "user") String user,
                                     @Query(value = "token") String token,
                                     @Query(value = "subid") String subid,
                                     @Query(value = "submark") String submark);

    /**
     * A form post of subid and item. addItem posts the same four fields to another path, and both
     * parse an OptionalGroupEntity.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("deleteItem.action")
    Observable<Result<OptionalGroupEntity>> deleteItem(@Field(value = "user") String user,
                                     @Field(value = "token") String token,
                                     @Field(value = "subid") String subid,
                                     @Field(value = "item") String item);

    /**
     * Sends subid with grouptype on a GET and gets a raw Result.
     */
    @GET("updateGroupInfo.action")
    Observable<Result> updateGroupInfo(@Query(value = "user") String user,
                                       @Query(value = "token") String token,
                                       @Query(value = "subid") String subid,
                                       @Query(value = "grouptype") String grouptype);

    /**
     * The form post counterpart of deleteItem. item is one String, encoded as given into the body.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("addItem.action")
    Observable<Result<OptionalGroupEntity>> addItem(@Field(value = "user") String user,
                                                           @Field(value = "token") String token,
                                                           @Field(value = "subid") String subid,
                                                           @Field(value = "item") String item);

    /**
     * The Java parameter is called user, but it is written to the form as the field phone, because
     * the annotation value, not the Java name, sets the wire name. No token is sent.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("updatePasswordByPhone.action")
    Observable<Result> updatePasswordByPhone(@Field(value = "phone") String user,
                                                    @Field(value = "checkcode") String checkcode,
                                                    @Field(value = "new_password") String new_password,
                                                    @Field(value = "id") String id);

    /**
     * A form post of user, token, password and new_password, with the reply parsed as a
     * UserEntityNew.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("updatePasswordByPassword.action")
    Observable<Result<UserEntityNew>> updatePasswordByPassword(@Field(value = "user") String user,
                                                       @Field(value = "token") String token,
                                                       @Field(value = "password") String password,
                                                       @Field(value = "new_password") String new_password);

    /**
     * Returns one CompanyBasicInfoEntity for the given type and code.
     */
    @GET("getBondCompanyBasicInfo.action")
    Observable<Result<CompanyBasicInfoEntity>> getBondCompanyBasicInfo(@Query(value = "user") String user,
                                                        @Query(value = "token") String token,
                                                        @Query(value = "type") String type,
                                                        @Query(value = "code") String code);



    /**
     * Same endpoint and parameters as getFlashNews, for the news flash list screens.
     */
    @GET("getFlashNews.action")
    Observable<Result<ArrayList<NewsFlashEntity>>> getNewsFlashList(@Query(value = "user") String user,
                                                                    @Query(value = "token") String token,
                                                                    @Query(value = "subtype") String subtype,
                                                                    @Query(value = "pagesize") int pagesize,
                                                                    @Query(value = "skip") String skip,
                                                                    @Query(value = "etime") String etime,
                                                                    @Query(value = "option") String option,
                                                                    @Query(value = "importance") String importance,
                                                                    @Query(value = "version") String version);

    /**
     * The push plan's monitor settings, at the path of getUserMonitorSetting.
     */
    @GET("2_0/getUserMonitorSetting.action")
    Observable<Result<ArrayList<FilterRootEntity>>> queryPlanList(@Query(value = "user") String user,
                                                                  @Query(value = "token") String token,
                                                                  @Query(value = "root_type") String root_type,
                                                                  @Query(value = "set") String set,
                                                                  @Query(value = "subid") String subid,
                                                                  @Query(value = "planid") String planid);

    /**
     * A second declaration of the addPushPlan form post, with the same five fields and reply type,
     * so both methods send identical requests only while these declarations match.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("addPushPlan.action")
    Observable<Result<PushPlanEntity>> createPlan(@Field(value = "user") String user,
                                                  @Field(value = "token") String token,
                                                  @Field(value = "text") String text,
                                                  @Field(value = "plan") String plan,
                                                  @Field(value = "onlyimportant") String onlyimportant);

    /**
     * Sends exactly the request that updatePlanInfo sends: the same path, the same three extra
     * query parameters and a raw Result.
     */
    @GET("updatePlanInfo.action")
    Observable<Result> removePlan(@Query(value = "user") String user,
                                  @Query(value = "token") String token,
                                  @Query(value = "planid") String planid,
                                  @Query(value = "planname") String planname,
                                  @Query(value = "onlyimportant") String onlyimportant);

    /**
     * Identical in path, parameters and reply type to reSetFilterSetting.
     */
    @GET("reSetFilterSetting.action")
    Observable<Result<ArrayList<FilterRootEntity>>> queryFilterItems(@Query(value = "user") String user,
                                                                     @Query(value = "token") String token,
                                                                     @Query(value = "root_type") String root_type,
                                                                     @Query(value = "set") String set,
                                                                     @Query(value = "set_type") String set_type);

}

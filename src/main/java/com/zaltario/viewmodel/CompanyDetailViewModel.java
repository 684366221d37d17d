/*
 * Backs a company detail screen: it lazily creates the adapters the screen binds to and runs
 * network loads whose outcomes reach the screen's Handler as Messages. Each item-based load checks
 * connectivity, then builds a Retrofit request from the user id and token in Constants plus the
 * item's type and code. It maps the server return code to a what value and attaches the Result as
 * obj. Success codes differ per load: 2, 3, 4, 5, 8 and 9, plus 6 for loadObjects and -2 for
 * loadFilters. Request failures in the item loads and loadObjects arrive as -8.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Handler;
import android.os.Message;

import com.common.utils.NetworkUtils;
import com.common.utils.SharedPrefsUtil;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.BondInfoEntity;
import com.elmeto.model.BondRateEntity;
import com.elmeto.model.CompanyBasicInfoEntity;
import com.elmeto.model.CompanyRootEntity;
import com.elmeto.model.FilterRootEntity;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.JsonBean;
import com.elmeto.model.Result;
import com.elmeto.model.StockInfoEntity;
import com.example.uilibrary.databinding.ActivityCompanyDetailBinding;
import com.zaltario.adapter.CompanyAggregateDebtAdapter;
import com.zaltario.adapter.CompanyBondInfoAdapter;
import com.zaltario.adapter.GridBondRootAdapter;
import com.zaltario.adapter.GridCompanyRootAdapter;
import com.zaltario.net.http.OkHttpUtils;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.treelibrary.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.zaltario.treelibrary.treerecyclerview.adpater.TreeRecyclerType;
import com.zaltario.utils.Constants;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class CompanyDetailViewModel extends BaseObservable {
    /**
     * Each adapter field stays null until its getter first runs, and from then on holds the
     * instance that every later call returns.
     */
    private CompanyBondInfoAdapter bondInfoAdapter;
    private TreeRecyclerAdapter treeAdapter;
    private GridCompanyRootAdapter companyRootAdapter;
    private GridBondRootAdapter bondRootAdapter;
    private CompanyAggregateDebtAdapter aggregateDebtAdapter;

    private ActivityCompanyDetailBinding binding;
    private Context context;
    /**
     * The item-based loads skip reporting when this is null. The loadObjects callbacks and
     * loadFilters send to it without a check, so those calls need a non-null handler.
     */
    private Handler handler;

    public CompanyDetailViewModel(Context context, ActivityCompanyDetailBinding binding, Handler handler) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
    }

    /**
     * Created from the stored context on the first call; later calls return that same adapter.
     */
    public CompanyBondInfoAdapter getBondInfoAdapter() {
        if (bondInfoAdapter == null) {
            bondInfoAdapter = new CompanyBondInfoAdapter(this.context);
        }
        return bondInfoAdapter;
    }

    /**
     * The tree adapter is built in SHOW_ALL mode and, unlike the other adapters, takes no context.
     */
    public TreeRecyclerAdapter getTreeAdapter() {
        if (treeAdapter == null)
            treeAdapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_ALL);

        return treeAdapter;
    }

    public GridCompanyRootAdapter getCompanyRootAdapter() {
        if (companyRootAdapter == null) {
            companyRootAdapter = new GridCompanyRootAdapter(this.context);
        }

        return companyRootAdapter;
    }

    public GridBondRootAdapter getBondRootAdapter() {
        if (bondRootAdapter == null) {
            bondRootAdapter = new GridBondRootAdapter(this.context);
        }
        return bondRootAdapter;
    }

    public CompanyAggregateDebtAdapter getAggregateDebtAdapter() {
        if (aggregateDebtAdapter == null) {
            aggregateDebtAdapter = new CompanyAggregateDebtAdapter(this.context);
        }

        return aggregateDebtAdapter;
    }


    public void loadCompanyRoot(ItemEntity rootData) {
        // One Message is made per call and captured by the observer, so the offline branch or the
        // callback fills and sends this instance.
        final Message message = new Message();

        final boolean isNetworkConnected = NetworkUtils.isNetworkConnected(this.context);
        // Connectivity is checked before the null test on rootData. A null item while offline
        // still reports what 0, but a null item while online returns with no message.
        if (!isNetworkConnected) {
            if (handler != null) {
                message.what = 0;
                handler.sendMessage(message);
            }
            return;
        }

        if (rootData == null) {
            return;
        }

        final String user_id = Constants.userId;
        final String user_token = Constants.userToken;
        final String type = rootData.getType();
        String code = rootData.getCode();

        // The raw Observer receives Object, so onNext casts each emission to Result. The list
        // element type is only assumed through handleResult's parameter and is not checked.
        RetrofitServiceImpl.getInstance(this.context).fetchCompanyRoots(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object retObj) {
                Result retResult = (Result) retObj;
                handleResult(retResult);
            }

            @Override
            public void onError(Throwable e) {
                // A failure of the request itself sends what -8 with no obj, the same code the
                // mapping below gives to return codes it does not list.
                message.what = -8;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onComplete() {

            }

            public void handleResult(final Result<ArrayList<CompanyRootEntity>> obj) {

                if (obj != null) {
                    // Codes not listed are reported as a request error, so the receiver does not
                    // take them for the offline report.
                    if (obj.getReturncode().equals("0")) {
                        // "0" is success for this load and gives what 2. For example, a "201"
                        // reply is sent as what -11 and a "300" reply as what -8, both with the
                        // Result in obj.
                        message.what = 2;
                    } else {
                        if (obj.getReturncode().equals("100")) {
                            message.what = -4;
                        } else if (obj.getReturncode().equals("200")) {
                            message.what = -5;
                        } else if (obj.getReturncode().equals("400")) {
                            message.what = -6;
                        } else if (obj.getReturncode().equals("201")) {
                            message.what = -11;
                        } else {
                            message.what = -8;
                        }
                    }
                    // The Result is attached for every return code, so the receiver can inspect
                    // error replies as well as data.
                    message.obj = obj;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            }
        }, user_id, user_token, type, code);
    }


    /**
     * Follows the same flow as loadCompanyRoot against fetchBondRates. A "0" reply yields what 3,
     * with a Result holding a single BondRateEntity rather than a list.
     */
    public void loadBondRate(ItemEntity rootData) {
        final Message message = new Message();

        final boolean isNetworkConnected = NetworkUtils.isNetworkConnected(this.context);
        if (!isNetworkConnected) {
            if (handler != null) {
                message.what = 0;
                handler.sendMessage(message);
            }
            return;
        }

        if (rootData == null) {
            return;
        }

        final String user_id = Constants.userId;
        final String user_token = Constants.userToken;
        final String type = rootData.getType();
        String code = rootData.getCode();

        RetrofitServiceImpl.getInstance(this.context).fetchBondRates(new Observer() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object retObj) {
                Result retResult = (Result) retObj;
                handleResult(retResult);
            }

            @Override
            public void onError(Throwable e) {
                message.what = -8;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onComplete() {

            }

            // The mapping matches the other item loads; for example, return code "100" gives what
            // -4 and "0" gives 3.
            public void handleResult(final Result<BondRateEntity> obj) {

                if (obj != null) {
                    if (obj.getReturncode().equals("0")) {
                        message.what = 3;
                    } else {
                        if (obj.getReturncode().equals("100")) {
                            message.what = -4;
                        } else if (obj.getReturncode().equals("200")) {
                            message.what = -5;
                        } else if (obj.getReturncode().equals("400")) {
                            message.what = -6;
                        } else if (obj.getReturncode().equals("201")) {
                            message.what = -11;
                        } else {
                            message.what = -8;
                        }
                    }

                    message.obj = obj;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            }
        }, user_id, user_token, type, code);

    }


    /**
     * Follows the same flow via fetchBondInfo. Success is what 4, and obj holds a Result of one
     * BondInfoEntity.
     */
    public void loadBondInfo(ItemEntity rootData) {
        final Message message = new Message();

        final boolean isNetworkConnected = NetworkUtils.isNetworkConnected(this.context);
        if (!isNetworkConnected) {
            if (handler != null) {
                message.what = 0;
                handler.sendMessage(message);
            }
            return;
        }

        if (rootData == null) {
            return;
        }

        final String user_id = Constants.userId;
        final String user_token = Constants.userToken;
        final String type = rootData.getType();
        String code = rootData.getCode();

        RetrofitServiceImpl.getInstance(this.context).fetchBondInfo(new Observer() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object retObj) {
                Result retResult = (Result) retObj;
                handleResult(retResult);
            }

            @Override
            public void onError(Throwable e) {
                message.what = -8;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onComplete() {

            }

            // Only the success code differs from the other item loads: "0" gives 4, and codes not
            // listed fall through to -8.
            public void handleResult(final Result<BondInfoEntity> obj) {

                if (obj != null) {
                    if (obj.getReturncode().equals("0")) {
                        message.what = 4;
                    } else {
                        if (obj.getReturncode().equals("100")) {
                            message.what = -4;
                        } else if (obj.getReturncode().equals("200")) {
                            message.what = -5;
                        } else if (obj.getReturncode().equals("400")) {
                            message.what = -6;
                        } else if (obj.getReturncode().equals("201")) {
                            message.what = -11;
                        } else {
                            message.what = -8;
                        }
                    }

                    message.obj = obj;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            }
        }, user_id, user_token, type, code);

    }


    /**
     * Follows the same flow via fetchStockInfos. Success is what 5, and obj holds a Result with a
     * list of StockInfoEntity.
     */
    public void loadStockInfo(ItemEntity rootData) {
        final Message message = new Message();

        final boolean isNetworkConnected = NetworkUtils.isNetworkConnected(this.context);
        if (!isNetworkConnected) {
            if (handler != null) {
                message.what = 0;
                handler.sendMessage(message);
            }
            return;
        }

        if (rootData == null) {
            return;
        }

        final String user_id = Constants.userId;
        final String user_token = Constants.userToken;
        final String type = rootData.getType();
        String code = rootData.getCode();

        RetrofitServiceImpl.getInstance(this.context).fetchStockInfos(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object retObj) {
                Result retResult = (Result) retObj;
                handleResult(retResult);
            }

            @Override
            public void onError(Throwable e) {
                message.what = -8;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onComplete() {

            }

            // For example, a "200" reply is sent as what -5 and a "0" reply as what 5.
            public void handleResult(final Result<ArrayList<StockInfoEntity>> obj) {

                if (obj != null) {
                    if (obj.getReturncode().equals("0")) {
                        message.what = 5;
                    } else {
                        if (obj.getReturncode().equals("100")) {
                            message.what = -4;
                        } else if (obj.getReturncode().equals("200")) {
                            message.what = -5;
                        } else if (obj.getReturncode().equals("400")) {
                            message.what = -6;
                        } else if (obj.getReturncode().equals("201")) {
                            message.what = -11;
                        } else {
                            message.what = -8;
                        }
                    }

                    message.obj = obj;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            }
        }, user_id, user_token, type, code);

    }


    /**
     * Requests quote data for the given codes through OkHttpUtils rather than Retrofit. It
     * authenticates with the jwt_token from shared preferences instead of the user id and token in
     * Constants. queryType is only echoed back in arg1, so the receiver can tell which query a
     * reply belongs to.
     */
    public void loadObjects(final String codes, final int queryType) {
        // When offline, an empty message with what 0 is sent if a handler exists, and no request
        // is made.
        if (!NetworkUtils.isNetworkConnected(this.context)) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            return;
        }

        // With no stored token, the default null is used, and string concatenation writes it as
        // the text null in the URL.
        String token = SharedPrefsUtil.getString2(this.context, "jwt_token", null);

        // The URL is the current base URL, then the quote path, then the token and objs
        // parameters. For example, codes "A,B" end the URL with objs=A,B.
        OkHttpUtils.getJsonWrapped(
                Constants.currentBaseUrl + Constants.quotePath + "token=" + token + "&objs=" + codes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object retObj) {
                        JsonBean ret = (JsonBean) retObj;
                        handleResult(ret);
                    }

                    @Override
                    public void onError(Throwable e) {
                        CompanyDetailViewModel.this.handler.sendEmptyMessage(-8);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(final JsonBean obj) {
                        if (obj != null) {
                            Message msg = new Message();
                            // Unlike the Retrofit loads, success here is return code "1", giving
                            // what 6. Every other code becomes -9, so even "0" counts as a failure
                            // here.
                            if (obj.getReturncode().equals("1")) {
                                msg.what = 6;
                            } else {
                                msg.what = -9;
                            }


                            msg.obj = obj;
                            // arg1 carries the caller's queryType unchanged; for example,
                            // loadObjects(codes, 2) replies with arg1 set to 2.
                            msg.arg1 = queryType;

                            CompanyDetailViewModel.this.handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * Fetches filter roots for a terminal and industry, with no connectivity check. On success it
     * replaces the shared Constants.filtersTertiary list and saves the data to SQLite before
     * reporting what -2.
     */
    public void loadFilters(final String terminal, final String industryId) {
        RetrofitServiceImpl.getInstance(this.context).fetchFilterRoots(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object obj) {
                // This is an unchecked cast, so the list's element type is not verified at
                // runtime.
                Result<ArrayList<FilterRootEntity>> result = (Result<ArrayList<FilterRootEntity>>) obj;
                handleResult(result);
            }

            @Override
            public void onError(Throwable e) {

            }


            @Override
            public void onComplete() {

            }

            public void handleResult(final Result<ArrayList<FilterRootEntity>> obj) {

                if (obj != null) {
                    Message msg = new Message();
                    if (obj.returncode.equals("0")) {
                        msg.what = -2;

                        ArrayList<FilterRootEntity> data = obj.getData();
                        // Clearing and then adding all entries keeps Constants.filtersTertiary as
                        // the same list instance, so any code holding a reference to it sees the
                        // new filters.
                        Constants.filtersTertiary.clear();
                        Constants.filtersTertiary.addAll(data);

                        // The data is saved for the current user id and terminal with a null third
                        // argument, and the SQLite manager is closed right after the write.
                        SqliteDataManager.getInstance(CompanyDetailViewModel.this.context).saveFilterSetting(Constants.userId, terminal, null, data);
                        SqliteDataManager.getInstance(CompanyDetailViewModel.this.context).close();
                    } else if (obj.returncode.equals("100")) {
                        msg.what = -4;
                    } else if (obj.returncode.equals("200")) {
                        msg.what = -5;
                    } else if (obj.returncode.equals("400")) {
                        msg.what = -6;
                    }

                    // obj carries the Result for each mapped code, so after what -2 the receiver
                    // can read the filter data from it.
                    msg.obj = obj;
                    CompanyDetailViewModel.this.handler.sendMessage(msg);
                }
            }
        }, Constants.userId, Constants.userToken, terminal, industryId);
    }


    /**
     * Follows the same flow as loadCompanyRoot via fetchCompanyBasicInfo. Success is what 8, and
     * obj holds a Result of one CompanyBasicInfoEntity.
     */
    public void loadCompanyBasicInfo(ItemEntity rootData) {
        final Message message = new Message();

        final boolean isNetworkConnected = NetworkUtils.isNetworkConnected(this.context);
        if (!isNetworkConnected) {
            if (handler != null) {
                message.what = 0;
                handler.sendMessage(message);
            }
            return;
        }

        if (rootData == null) {
            return;
        }

        final String user_id = Constants.userId;
        final String user_token = Constants.userToken;
        final String type = rootData.getType();
        String code = rootData.getCode();

        RetrofitServiceImpl.getInstance(this.context).fetchCompanyBasicInfo(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object retObj) {
                Result retResult = (Result) retObj;
                handleResult(retResult);
            }

            @Override
            public void onError(Throwable e) {
                message.what = -8;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onComplete() {

            }

            // For example, a "200" reply is sent as what -5 and an unlisted code as -8.
            public void handleResult(final Result<CompanyBasicInfoEntity> obj) {

                if (obj != null) {
                    if (obj.getReturncode().equals("0")) {
                        message.what = 8;
                    } else {
                        if (obj.getReturncode().equals("100")) {
                            message.what = -4;
                        } else if (obj.getReturncode().equals("200")) {
                            message.what = -5;
                        } else if (obj.getReturncode().equals("400")) {
                            message.what = -6;
                        } else if (obj.getReturncode().equals("201")) {
                            message.what = -11;
                        } else {
                            message.what = -8;
                        }
                    }
                    message.obj = obj;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            }
        }, user_id, user_token, type, code);

    }

    /**
     * Works like loadCompanyRoot but calls fetchCompanyRootsByKeys, passing startDate and endDate
     * after the item's type and code as given strings. Success is what 9, so the receiver can tell
     * range results apart from the what 2 of the unbounded load.
     */
    public void loadCompanyRootByRange(ItemEntity rootData, String startDate, String endDate) {
        final Message message = new Message();

        final boolean isNetworkConnected = NetworkUtils.isNetworkConnected(this.context);
        if (!isNetworkConnected) {
            if (handler != null) {
                message.what = 0;
                handler.sendMessage(message);
            }
            return;
        }

        if (rootData == null) {
            return;
        }

        final String user_id = Constants.userId;
        final String user_token = Constants.userToken;
        final String type = rootData.getType();
        String code = rootData.getCode();

        RetrofitServiceImpl.getInstance(this.context).fetchCompanyRootsByKeys(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object retObj) {
                Result retResult = (Result) retObj;
                handleResult(retResult);
            }

            @Override
            public void onError(Throwable e) {
                message.what = -8;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onComplete() {

            }

            // The payload type matches loadCompanyRoot's, so only the what value of 9 marks a
            // reply as a range result.
            public void handleResult(final Result<ArrayList<CompanyRootEntity>> obj) {

                if (obj != null) {
                    if (obj.getReturncode().equals("0")) {
                        message.what = 9;
                    } else {
                        if (obj.getReturncode().equals("100")) {
                            message.what = -4;
                        } else if (obj.getReturncode().equals("200")) {
                            message.what = -5;
                        } else if (obj.getReturncode().equals("400")) {
                            message.what = -6;
                        } else if (obj.getReturncode().equals("201")) {
                            message.what = -11;
                        } else {
                            message.what = -8;
                        }
                    }
                    message.obj = obj;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            }
        }, user_id, user_token, type, code, startDate, endDate);
    }
}

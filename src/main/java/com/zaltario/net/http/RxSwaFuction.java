/*
 * Unwraps a Result envelope in a map step, turning the return code into either the payload or an
 * exception.
 */
package com.zaltario.net.http;

import com.elmeto.model.Result;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;

import io.reactivex.functions.Function;

public class RxSwaFuction <T> implements Function<Result<T>, T> {

    @Override
    public T apply(Result<T> resultData) throws Exception {
        return extractData(resultData);
    }


    /**
     * Codes are compared as strings. "0" and "300" return the data, or an empty string cast to T
     * when data is null. "400" first forces a logout on the current activity with info. "200"
     * throws info, "202" throws "code;info", and any other code, including "100" and "400", throws
     * the code itself. A null return code makes the first equals call throw NullPointerException.
     */
    public T extractData(Result<T> wrapRet) throws Exception {
        if (wrapRet.getReturncode().equals(String.valueOf(200))){
            throw new Exception(wrapRet.getInfo());
        }else if(wrapRet.getReturncode().equals(String.valueOf(100))){
            throw new Exception(wrapRet.getReturncode());
        }else if(wrapRet.getReturncode().equals(String.valueOf(400))){
            EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(),wrapRet.getInfo());
            throw new Exception(wrapRet.getReturncode());
        }
        else if(wrapRet.getReturncode().equals(String.valueOf(300))){
            if (wrapRet.getData() == null){
                return (T) "";
            }else {
                return wrapRet.getData();
            }
        }
        else if (wrapRet.getReturncode().equals(String.valueOf(202))){
            throw new Exception(wrapRet.getReturncode() + ";" +wrapRet.getInfo());
        } else if (!wrapRet.getReturncode().equals(String.valueOf(0))) {
            throw new Exception(wrapRet.getReturncode());
        }else if (wrapRet.getReturncode().equals(String.valueOf(0))){
            if (wrapRet.getData() == null){
                return (T) "";
            }else {
                return wrapRet.getData();
            }
        }
        return wrapRet.getData();
    }

}

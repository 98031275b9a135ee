/*
 * Groups callback interfaces for asynchronous model results. One passes an error code together
 * with the result, one reports only success, one reports success or error, and a deprecated pair
 * offers an OK constant of 0.
 */
package com.calvilia;

public interface IContract {

    /**
     * M层执行异步任务后回调结果
     *
     * @param <T>
     */
    interface MCallback<T> {
        void onResult(int errorType, T t);


    }

    interface M1Callback<T>{
        void onSuccess(T t);
    }

    interface M2Callback<T>{
        void onSuccess(T t);

        void onError(T t);

    }

    /**
     * @param <T> success code "0"/error msg back
     */
    @Deprecated
    interface ContractCallback<T> {
        void onSuccess(T t);

        void onError(T t);
        int OK = 0;
    }
}

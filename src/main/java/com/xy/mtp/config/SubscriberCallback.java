/*
 * Turns an RxJava Subscriber into two callbacks: every emitted item goes to onSuccess, any error
 * becomes onFailure with a message, and completion does nothing.
 */
package com.xy.mtp.config;

import java.net.UnknownHostException;

import rx.Subscriber;

public abstract class SubscriberCallback<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        String message = e.getLocalizedMessage();
        // A host lookup failure gets a fixed message asking the user to check the network. Any
        // other error passes its localized message on, and that message may be null.
        if(e instanceof UnknownHostException){
            onFailure("无法连接服务器，请检查网络是否正常");
        }else{
            onFailure(message);
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(String errorMsg);
}

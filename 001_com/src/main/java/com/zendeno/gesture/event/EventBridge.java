/*
 * A simple event bus built on an RxJava publish subject: push hands any object to the current
 * subscribers of observe, and late subscribers miss earlier events.
 */
package com.zendeno.gesture.event;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class EventBridge {

    private final Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());

    public void push(Object object){
        subject.onNext(object);
    }

    public rx.Observable<Object> observe(){
        return subject;
    }

    public boolean hasObservers(){
        return subject.hasObservers();
    }

}

package com.zendeno.gesture.event;

import rx.j.c_2;
import rx.j.e_2;
import rx.j.f_2;

public class EventBridge {

    /**
     * Every object given to push goes to the same subject that observe returns.
     */
    private final f_2<Object, Object> subject = new e_2<>(c_2.H());

    public void push(Object object){
        subject.onNext(object);
    }

    public rx.c_2<Object> observe(){
        return subject;
    }

    public boolean hasObservers(){
        return subject.I();
    }

}

/*
 * Generic reply envelope in which returnMsg carries the typed payload while errDetail and
 * returnCode stay strings; toString prints returnMsg through its own toString.
 */
package com.zendeno.gesture.api.model;

/**
 * Api返回的Bean与实际service交互的数据bean.
 *
 */
public class Response<T> {

    @Override
    public String toString() {
        return "Response{" +
                "err_detail='" + errDetail + '\'' +
                ", return_code='" + returnCode + '\'' +
                ", return_msg=" + returnMsg +
                '}';
    }

    public T returnMsg;
    public String errDetail;
    public String returnCode;
}

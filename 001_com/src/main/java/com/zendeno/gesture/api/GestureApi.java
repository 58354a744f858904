package com.zendeno.gesture.api;

import com.zendeno.gesture.api.model.RecognizeResult;
import com.zendeno.gesture.api.model.Response;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 手势相关api.
 *
 */
public interface GestureApi {

    /**
     * 手势上传请求.
     *
     * @param deviceId    设备id
     * @param mode        手势上传模式
     * @param network     网络状况
     * @param latitude    当前位置的纬度
     * @param strokes     手势上传的笔画
     * @param time        上传请求的系统时间戳
     * @return 请求结果
     */
    @POST("/v1/gesture/scan.json")
    Observable<Response<RecognizeResult>> scan(@Query("device_id") String deviceId,
                                        @Query("mode") String mode,
                                        @Query("network") String network,
                                        @Query("latitude") String latitude,
                                        @Query("strokes") String strokes,
                                        @Query("_time") String time);

    /**
     * 手势点击请求.
     *
     * @param deviceId   设备id
     * @param mode       点击模式
     * @param network    网络状况
     * @param latitude   位置
     * @param strokes    上传的笔画
     * @param strokesId  笔画id
     * @param action     点击的动作
     * @param time       请求的时间
     * @return 请求结果
     */
    @POST("/v1/gesture/action.json")
    Observable<Response<String>> performAction(@Query("device_id") String deviceId,
                                        @Query("mode") String mode,
                                        @Query("network") String network,
                                        @Query("latitude") String latitude,
                                        @Query("strokes") String strokes,
                                        @Query("strokes_id") String strokesId,
                                        @Query("action") String action,
                                        @Query("_time") String time);

}

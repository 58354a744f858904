/*
 * Plain data holder for a recognition reply with a strokes id, an ocr string and a list of
 * Recommend entries; toString prints all three, and a null list prints as null.
 */
package com.zendeno.gesture.api.model;

import java.util.List;

/**
 * 手势识别结果bean.
 *
 */
public class RecognizeResult {

    @Override
    public String toString() {
        return "RecognizeResult{" +
                "strokes_id='" + strokesId + '\'' +
                ", ocr='" + ocr + '\'' +
                ", recommend=" + recommend +
                '}';
    }

    public String strokesId;
    public String ocr;
    public List<Recommend> recommend;
}

package com.zendeno.gesture.learn;

/**
 * A gesture as the library keeps it. Only named by GestureActionRepositoryImpl's matchedGestures
 * field, which nothing fills yet.
 */
public class StoredGesture {
}

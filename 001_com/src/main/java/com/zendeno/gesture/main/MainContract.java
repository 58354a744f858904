/*
 * Defines how the gesture list screen and its presenter talk: the presenter loads and deletes,
 * then calls the attached view back.
 */
package com.zendeno.gesture.main;

import com.zendeno.gesture.data.model.GestureSummary;

import java.util.List;

public interface MainContract {
    interface MainContractView{

        void showGestureGroups(List<GestureSummary> gestureGroups);

        void showPopWindow();
    }

    interface MainContractPresenter{

        void loadGestures();

        void deleteGesture(String id);

        void attachView(MainContractView view);
    }
}

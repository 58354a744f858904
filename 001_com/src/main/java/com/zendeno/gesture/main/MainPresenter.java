/*
 * Reads distinct actions from the repository, pushes them to the attached view, and removes an
 * action on delete. attachView must come before loadGestures, or view is null there.
 */
package com.zendeno.gesture.main;

import com.zendeno.gesture.data.GestureActionRepository;

import javax.inject.Inject;

public class MainPresenter implements MainContract.MainContractPresenter{

    public final GestureActionRepository repository;

    private MainContract.MainContractView view;

    /**
     * Lives as long as the presenter, so the pop window opens at most once per instance, even
     * across repeated loads from onResume.
     */
    private boolean popWindowShown = false;

    @Inject
    public MainPresenter(GestureActionRepository repository){
        this.repository = repository;
    }

    @Override
    public void attachView(MainContract.MainContractView view) {
        this.view = view;
    }

    @Override
    public void loadGestures() {
        view.showGestureGroups(repository.getDistinctActions());
        // With no gesture bound yet, the gesture panel opens once to draw and bind the first one.
        if (!popWindowShown && repository.getDistinctActions().isEmpty()) {
            popWindowShown = true;
            view.showPopWindow();
        }
    }

    @Override
    public void deleteGesture(String id) {
        repository.removeAction(id);
    }
}

/*
 * Binds gestures to action names through rows of the geture_action table, each holding a gesture
 * id, an action name and a weight, while the gesture shapes live in DEFAULT_GROUP of a
 * GestureLibrary. putGesture rescores an action's existing gestures against a new sample, lowers
 * or drops their rows and adds the new one; matchActions scores a drawn gesture against the whole
 * library and collects the actions bound to well-scoring gestures. Rows and library entries are
 * added and removed together by gesture id, and each library change is followed by save.
 * getMatchedAction only reports what the latest matchActions call left.
 */
package com.zendeno.gesture.data;

import android.database.Cursor;

import com.zendeno.gesture.db.GestureAction;
import com.zendeno.gesture.db.GestureDbHelper;
import com.zendeno.gesture.data.model.GestureSummary;
import com.zendeno.gesture.learn.Gesture;
import com.zendeno.gesture.learn.GestureLibrary;
import com.zendeno.gesture.learn.GestureMatcher;
import com.zendeno.gesture.learn.StoredGesture;
import com.zendeno.gesture.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GestureActionRepositoryImpl implements GestureActionRepository {
    /**
     * The new gesture's row in putGesture gets whatever is left of this 100 after the kept rows'
     * weights are summed.
     */
    public static final double INITIAL_WEIGHT = 100;
    public static final double MIN_WEIGHT = 0;
    /**
     * Caps a similarity score in putGesture, and is also the weight under which an existing row is
     * dropped.
     */
    public static final double MAX_WEIGHT = 10;
    /**
     * A stored gesture must score above 2.0 in matchActions for its actions to join the result
     * list.
     */
    public static final double MATCH_THRESHOLD = 2.0;
    /**
     * The best-scoring gesture must pass 8.0 before matchActions can set a single matched action.
     */
    public static final double GROUP_MATCH_THRESHOLD = 8.0;
    public static final int MAX_ACTIONS = 10;

    public final static String DEFAULT_GROUP = "default";

    private HashMap<String, GestureSummary> groupCache = new HashMap<>();


    private ArrayList<StoredGesture> matchedGestures = null;
    /**
     * Written only by matchActions and read by getMatchedAction; null whenever the last match was
     * not unambiguous.
     */
    private String matchedAction = null;
    private GestureLibrary gestureLibrary;
    private final GestureDbHelper database;

    public GestureActionRepositoryImpl(GestureLibrary gestureLibrary, GestureDbHelper database) {
        this.gestureLibrary = gestureLibrary;
        // The library is loaded once here, before any method reads or writes its gestures.
        this.gestureLibrary.load();
        this.database = database;
    }

    @Override
    public void putGesture(String actionName, Gesture gesture) {
        Logger.info("putGestureGroup");

        // All rows of this action are read into a list first, so they can be rescored and
        // rewritten after the cursor is closed.
        Cursor c = database.getReadableDatabase().rawQuery("SELECT *\n" +
                "FROM geture_action\n" +
                "WHERE geture_action.action_name = ?", new String[]{String.valueOf(actionName)});

        ArrayList<GestureAction> sameActionGestureActionList = new ArrayList<>();
        while (c.moveToNext()) {
            GestureAction gestureAction = GestureAction.mapper.fromCursor(c);
            Logger.info("GestureAction: %s , %s , %f ", gestureAction.getActionName(), String.valueOf(gestureAction.getGestureId()), gestureAction.getWeight());
            sameActionGestureActionList.add(gestureAction);
        }
        c.close();

        // Sum of the lowered weights kept for the action's old gestures; the new row gets
        // INITIAL_WEIGHT minus this.
        double totalWeight = 0;

        for (int i = 0; i < sameActionGestureActionList.size(); i++) {
            GestureAction gestureAction = sameActionGestureActionList.get(i);
            // 相似度越高， 之前手势权重下降越多
            Gesture storedGesture = gestureLibrary.getGesture(DEFAULT_GROUP, gestureAction.getGestureId());
            // A higher score means the old gesture is more like the new one, and its weight falls
            // further below.
            double score = GestureMatcher.score(gesture, storedGesture);

            // 相似度特别小时删除此手势
            if (score < 1) {
                Logger.error("weight < 1 drop " + gestureAction.getActionName() + gestureAction.getGestureId());
                database.getWritableDatabase().delete("geture_action", "gesture_id=? and action_name=?", new String[]{String.valueOf(gestureAction.getGestureId()), String.valueOf(gestureAction.getActionName())});
                gestureLibrary.removeGesture(DEFAULT_GROUP, storedGesture);
                gestureLibrary.save();
                continue;
            }

            // The clamp keeps the factor below at 0.5 or more: at score 10 a weight of 100 becomes
            // 50.
            if (score > MAX_WEIGHT) {
                score = MAX_WEIGHT;
            }


            // Example: weight 100 and score 4 give 100 * (1 - 4 * 0.5 / 10) = 80.
            double weight = gestureAction.getWeight() * (1 - score * 0.5 / MAX_WEIGHT);
            // A lowered weight under 10 removes the row and its gesture; weight 15 at score 10
            // becomes 7.5 and is dropped.
            if (weight <  MAX_WEIGHT) {
                Logger.error("weight drop " + gestureAction.getActionName() + gestureAction.getGestureId());
                database.getWritableDatabase().delete("geture_action", "gesture_id=? and action_name=?", new String[]{String.valueOf(gestureAction.getGestureId()), String.valueOf(gestureAction.getActionName())});
                gestureLibrary.removeGesture(DEFAULT_GROUP, storedGesture);
                gestureLibrary.save();
                continue;
            }

            Logger.info("update %s %s %f", gestureAction.getActionName(), String.valueOf(gestureAction.getGestureId()), weight);
            // Kept rows are rewritten with the lowered weight, matched on both gesture id and
            // action name.
            database.getWritableDatabase().update("geture_action", new GestureAction.GestureActionBuilder().setGestureId(gestureAction.getGestureId()).setActionName(gestureAction.getActionName()).setWeight(weight).build(), "gesture_id=? and action_name=?", new String[]{String.valueOf(gestureAction.getGestureId()), String.valueOf(gestureAction.getActionName())});
            totalWeight += weight;
        }

        // Example: one kept row at 80 leaves the new gesture 100 - 80 = 20; with no old rows it
        // gets the full 100.
        database.getWritableDatabase().insert("geture_action", null, new GestureAction.GestureActionBuilder().setGestureId(gesture.getId()).setActionName(actionName).setWeight(INITIAL_WEIGHT - totalWeight).build());

        // The new gesture joins DEFAULT_GROUP, and save persists the library after the change.
        gestureLibrary.addGesture(DEFAULT_GROUP, gesture);
        gestureLibrary.save();
    }

    @Override
    public void removeAction(String actionName) {
        // Rows are collected before the delete below, since their gesture ids are needed to take
        // the matching gestures out of the library.
        Cursor c = database.getReadableDatabase().rawQuery("SELECT *\n" +
                "FROM geture_action\n" +
                "WHERE geture_action.action_name = ?", new String[]{String.valueOf(actionName)});

        ArrayList<GestureAction> actionProfiles = new ArrayList<>();
        while (c.moveToNext()) {
            GestureAction gestureAction = GestureAction.mapper.fromCursor(c);
            Logger.info("will remove GestureAction: %s , %s , %f ", gestureAction.getActionName(), String.valueOf(gestureAction.getGestureId()), gestureAction.getWeight());
            actionProfiles.add(gestureAction);
        }
        c.close();
        // The library is saved after each removal, and the rows all go in one delete at the end.
        for (GestureAction actionProfile : actionProfiles) {
            Gesture gesture = gestureLibrary.getGesture(DEFAULT_GROUP, actionProfile.getGestureId());
            gestureLibrary.removeGesture(DEFAULT_GROUP, gesture);
            gestureLibrary.save();
        }
        database.getWritableDatabase().delete("geture_action", "action_name=?", new String[]{String.valueOf(actionName)});

    }

    /**
     * Returns the first gesture bound to actionName, read from DEFAULT_GROUP by the gesture id of
     * the action's first row, or null when the action has none.
     */
    @Override
    public Gesture getGesture(String actionName) {
        Gesture result = null;
        Cursor c = database.getReadableDatabase().rawQuery("SELECT *\n" +
                "FROM geture_action\n" +
                "WHERE geture_action.action_name = ?", new String[]{String.valueOf(actionName)});
        if (c.moveToNext()) {
            result = gestureLibrary.getGesture(DEFAULT_GROUP, GestureAction.mapper.fromCursor(c).getGestureId());
        }
        c.close();
        return result;
    }

    @Override
    public List<String> matchActions(Gesture gesture) {
        ArrayList<String> matchActionNames = new ArrayList<>();
        // Results of any earlier call are cleared first, so getMatchedAction stays null unless
        // this call sets it.
        matchedGestures = null;
        matchedAction = null;

        ArrayList<Gesture> storedGestures = gestureLibrary.getGestures(DEFAULT_GROUP);

        // With no stored gestures the list comes back empty and matchedAction stays null.
        if (storedGestures != null) {
            // Don't try to match if you've got no stored gestures
            Gesture maxRatingGesture = null;
            // Starts at 0, so maxRatingGesture is always set whenever highestRating can pass
            // GROUP_MATCH_THRESHOLD below.
            double highestRating = 0;
            // 逐个扫描库中的样本
            for (Gesture storedGesture : storedGestures) {
                double rating = GestureMatcher.score(gesture, storedGesture);
                Logger.info("sample : %s ,score : %f ", String.valueOf(storedGesture.getId()), rating);
                // The comparison is strict, so on a tie the gesture met first stays the best.
                if (rating > highestRating) {
                    // 只取相似度最高的样本
                    highestRating = rating;
                    maxRatingGesture = storedGesture;
                }

                // 相似度超过一定阈值的是有效匹配
                if (rating > MATCH_THRESHOLD) {
                    // Every gesture over the threshold adds all the action names bound to it, not
                    // only the best one's.
                    Cursor c = database.getReadableDatabase().rawQuery("SELECT *\n" +
                            "FROM geture_action\n" +
                            "WHERE geture_action.gesture_id = ?", new String[]{String.valueOf(storedGesture.getId())});
                    ArrayList<GestureAction> actionProfiles = new ArrayList<>();
                    while (c.moveToNext()) {
                        GestureAction gestureAction = GestureAction.mapper.fromCursor(c);
                        Logger.info("match GestureAction: %s , %s , %f ", gestureAction.getActionName(), String.valueOf(gestureAction.getGestureId()), gestureAction.getWeight());
                        actionProfiles.add(gestureAction);
                    }
                    c.close();

                    for (GestureAction actionProfile : actionProfiles) {
                        String actionName = actionProfile.getActionName();

                        // Each action name is kept once, in the order it is first found.
                        if (!matchActionNames.contains(actionName)) {
                            Logger.info("add match" + actionName);
                            matchActionNames.add(actionName);
                        }
                    }
                }
            }

            // Example: ratings 1.5, 3.0 and 9.0 add the actions of the second and third gestures,
            // and the third, at 9.0 > 8.0, is checked for a single action.
            if (highestRating > GROUP_MATCH_THRESHOLD) {
                Cursor c = database.getReadableDatabase().rawQuery("SELECT *\n" +
                        "FROM geture_action\n" +
                        "WHERE geture_action.gesture_id = ?", new String[]{String.valueOf(maxRatingGesture.getId())});
                ArrayList<GestureAction> actionProfiles = new ArrayList<>();
                while (c.moveToNext()) {
                    GestureAction gestureAction = GestureAction.mapper.fromCursor(c);
                    Logger.info("match GestureAction: %s , %s , %f ", gestureAction.getActionName(), String.valueOf(gestureAction.getGestureId()), gestureAction.getWeight());
                    actionProfiles.add(gestureAction);
                }
                c.close();
                // A best gesture bound to several actions leaves matchedAction null, though those
                // actions are still in the returned list.
                if (actionProfiles.size() == 1) {
                    matchedAction = actionProfiles.get(0).getActionName();
                }
            }
        }

        return matchActionNames;
    }

    @Override
    public List<String> findSimilarActions(Gesture gesture) {
        return new ArrayList<>();
    }

    @Override
    public String getMatchedAction() {
        return matchedAction;
    }

    @Override
    public ArrayList<GestureSummary> getDistinctActions() {
        ArrayList<GestureSummary> result = new ArrayList<GestureSummary>();

        // Grouping by action_name returns one row per action; the gesture id and weight in each
        // summary come from whichever row SQLite returns for that group.
        Cursor c = database.getReadableDatabase().query(true, "geture_action", null, null, null, "action_name", null, null, null);

        while (c.moveToNext()) {
            GestureAction gestureAction = GestureAction.mapper.fromCursor(c);
            Logger.info("distint GestureAction: %s , %s , %f ", gestureAction.getActionName(), String.valueOf(gestureAction.getGestureId()), gestureAction.getWeight());
            // The gesture id is passed on as a string.
            result.add(new GestureSummary(gestureAction.getActionName(), String.valueOf(gestureAction.getGestureId()), gestureAction.getWeight()));
        }
        c.close();

        return result;
    }

    /**
     * The action must contain "/"; without one, indexOf gives -1 and substring throws. Example:
     * "home/3" gives "home".
     */
    public static String groupOf(String action) {
        return action.substring(0, action.indexOf("/"));
    }

    /**
     * Returns the text after the first "/", e.g. "home/3" gives "3"; with no "/" indexOf gives -1
     * and the whole string comes back.
     */
    public static String sampleOf(String action) {

        return action.substring(action.indexOf("/") + 1);
    }
}

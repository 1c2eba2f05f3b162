/*
 * Keeps one list of running activities for the whole process so they can be closed together: each
 * activity adds itself when created and removes itself when destroyed, and finishAllActivity ends
 * whatever is left.
 */
package com.ixlano.drivercashbook;

import android.app.Activity;

import java.util.ArrayList;

// 액티비티 저장소 : 실행 중인 액티비티 목록 (앱 전체에서 하나)
public class ActivityStorage {
    /**
     * Built eagerly when the class loads, so getInstance never returns null.
     */
    private static final ActivityStorage instance = new ActivityStorage();

    private final ArrayList<Activity> activityList = new ArrayList<Activity>();

    private ActivityStorage() {
    }

    public static ActivityStorage getInstance() {
        return instance;
    }

    // onCreate에서 추가 (중복 없이)
    public void addActivity(Activity activity) {
        // The contains check keeps an activity that registers twice from being stored, and later
        // finished, twice.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    // onDestroy에서 삭제
    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every stored activity that is not already finishing, then empties the list.
     * MainActivity.onDestroy calls it before ending the process. A copy is walked, so a
     * removeActivity from a finishing activity cannot disturb the loop.
     */
    public void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}

/*
 * A process-wide holder of one app-usage session (package name, start and end time) plus the sport
 * and phone clock starts read and reset by the reminder timer. Zero times and a null package mean
 * empty, and reset clears only the session fields, leaving both clocks running.
 */
package com.zendeno.gesture.stats;

public class SessionState {

    private static SessionState instance = null;

    private String packageName = null;
    private long startTime = 0;
    private long endTime = 0;
    private long sportStart = 0;
    private long phoneStart = 0;

    private SessionState(){}

    /**
     * Created lazily on the first call, and the lock is taken only while no instance exists yet.
     */
    public static SessionState getInstance(){
        if (instance == null) {
            synchronized (SessionState.class) {
                if (instance == null) {
                    instance = new SessionState();
                }
            }
        }
        return instance;
    }


    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getSportStart() {
        return sportStart;
    }

    public void setSportStart(long sportStart) {
        this.sportStart = sportStart;
    }

    public long getPhoneStart() {
        return phoneStart;
    }

    public void setPhoneStart(long phoneStart) {
        this.phoneStart = phoneStart;
    }

    public void reset(){
        startTime = 0;
        endTime = 0;
        packageName = null;
    }

    /**
     * Start 1000 with end 1000 is invalid, because the end must come strictly after a non-zero
     * start and a package must be set.
     */
    public boolean isValid(){
        return startTime != 0 && endTime > startTime && packageName != null;
    }

    public boolean isEmpty(){
        return startTime == 0 && endTime == 0  && startTime == 0 && packageName == null;
    }

    /**
     * Returns milliseconds, such as 5000 for start 1000 and end 6000, and it has meaning only when
     * isValid holds.
     */
    public long getDuration(){
        return endTime - startTime;
    }

}

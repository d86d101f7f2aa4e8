/*
 * Holds one timer option's id, title, subtitle and maximum points, all as strings, plus a selected
 * flag. Only the selected flag can change after construction, through setSelected; the other four
 * values are fixed by the constructor.
 */
package com.nornetix.model;

public class QuizTimer {

    private String timerId;
    private String timerTitle;
    private String timerSubTitle;
    private String maxPoints;
    private boolean isSelected;

    public QuizTimer(String timerId,String timerTitle, String timerSubTitle, String maxPoints,boolean isSelected) {
        this.timerId = timerId;
        this.timerTitle = timerTitle;
        this.timerSubTitle = timerSubTitle;
        this.maxPoints = maxPoints;
        this.isSelected = isSelected;
    }

    public String getMaxPoints() {
        return maxPoints;
    }

    public String getTimerId() {
        return timerId;
    }

    public String getTimerSubTitle() {
        return timerSubTitle;
    }

    public String getTimerTitle() {
        return timerTitle;
    }

    public boolean isSelected() {
        return isSelected;
    }


    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

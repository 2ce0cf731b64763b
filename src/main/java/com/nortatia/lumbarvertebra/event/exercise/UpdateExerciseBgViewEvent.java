/*
 * An immutable event carrying a view height and a change position for updating an exercise
 * background view.
 */
package com.nortatia.lumbarvertebra.event.exercise;

public class UpdateExerciseBgViewEvent {
    
    private int changePosition;
    private int viewHeight;
    
    /**
     * The argument order is height first and position second, the reverse of the field order, so
     * swapped arguments compile silently.
     */
    public UpdateExerciseBgViewEvent(int viewHeight,int changePosition){
        this.changePosition = changePosition;
        this.viewHeight = viewHeight;
    }

    public int getChangePosition() {
        return changePosition;
    }

    public int getViewHeight() {
        return viewHeight;
    }
}

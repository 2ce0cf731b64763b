/*
 * Holds three integer pain indexes (current, before and total) in an entity tagged
 * TYPE_RECOVERY_PAIN_INDEX. Values are stored as given, with no range or ordering check.
 */
package com.nortatia.lumbarvertebra.model.recovery;

import com.nortatia.lumbarvertebra.model.BasicEntity;

public class PainIndexEntity extends BasicEntity {

    /**
     * The only constructor requires all three indexes, so there is no empty instance; the setters
     * can change each index later.
     */
    public PainIndexEntity(int currentPainIndex, int beforePainIndex, int totalPainIndex) {
        super(Type.TYPE_RECOVERY_PAIN_INDEX);
        this.currentPainIndex = currentPainIndex;
        this.beforePainIndex = beforePainIndex;
        this.totalPainIndex = totalPainIndex;
    }

    private int currentPainIndex;
    private int beforePainIndex;
    private int totalPainIndex;

    public int getCurrentPainIndex() {
        return currentPainIndex;
    }

    public void setCurrentPainIndex(int currentPainIndex) {
        this.currentPainIndex = currentPainIndex;
    }

    public int getBeforePainIndex() {
        return beforePainIndex;
    }

    public void setBeforePainIndex(int beforePainIndex) {
        this.beforePainIndex = beforePainIndex;
    }

    public int getTotalPainIndex() {
        return totalPainIndex;
    }

    public void setTotalPainIndex(int totalPainIndex) {
        this.totalPainIndex = totalPainIndex;
    }
}

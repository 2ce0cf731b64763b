/*
 * The list-item form of a drug, tagged TYPE_DRUG_LIST by default, holding the same five strings as
 * DrugInfo plus a chooseState flag that starts false. cloneDataForDisplay drops the flag, so a
 * round trip through DrugInfo.cloneDataForAdapter and back keeps only the five strings.
 */
package com.nortatia.lumbarvertebra.model.health;

import com.nortatia.lumbarvertebra.model.BasicEntity;

public class DrugInfoEntity extends BasicEntity {


    public DrugInfoEntity() {
        super(Type.TYPE_DRUG_LIST);
    }

    /**
     * Lets callers pick another BasicEntity type. The drug fields stay null until set.
     */
    public DrugInfoEntity(int type) {
        super(type);
    }

    public DrugInfoEntity(String drugName, String drugPrice, String drugPriceUnit, String drugDose, String drugDoseUnit) {
        super(Type.TYPE_DRUG_LIST);
        this.drugName = drugName;
        this.drugPrice = drugPrice;
        this.drugPriceUnit = drugPriceUnit;
        this.drugDose = drugDose;
        this.drugDoseUnit = drugDoseUnit;
    }

    private String drugName;
    private String drugPrice;
    private String drugPriceUnit;
    private String drugDose;
    private String drugDoseUnit;

    private boolean chooseState = false;


    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDrugPrice() {
        return drugPrice;
    }

    public void setDrugPrice(String drugPrice) {
        this.drugPrice = drugPrice;
    }

    public String getDrugPriceUnit() {
        return drugPriceUnit;
    }

    public void setDrugPriceUnit(String drugPriceUnit) {
        this.drugPriceUnit = drugPriceUnit;
    }

    public String getDrugDose() {
        return drugDose;
    }

    public void setDrugDose(String drugDose) {
        this.drugDose = drugDose;
    }

    public String getDrugDoseUnit() {
        return drugDoseUnit;
    }

    public void setDrugDoseUnit(String drugDoseUnit) {
        this.drugDoseUnit = drugDoseUnit;
    }

    public boolean isChooseState() {
        return chooseState;
    }

    public void setChooseState(boolean chooseState) {
        this.chooseState = chooseState;
    }

    /**
     * 克隆一个新的Javabean
     */
    public DrugInfo cloneDataForDisplay() {
        // Copies the five strings into a new DrugInfo built with the no-argument constructor.
        // chooseState has no field there and is not carried over.
        DrugInfo clone = new DrugInfo();
        clone.setDrugName(this.drugName);
        clone.setDrugPriceUnit(this.drugPriceUnit);
        clone.setDrugPrice(this.drugPrice);
        clone.setDrugDoseUnit(this.drugDoseUnit);
        clone.setDrugDose(this.drugDose);
        return clone;
    }
}

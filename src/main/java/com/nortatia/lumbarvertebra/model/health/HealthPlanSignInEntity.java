package com.nortatia.lumbarvertebra.model.health;

import com.nortatia.lumbarvertebra.model.BasicEntity;

/**
 * A row of today's sign-in of the health plan: a drug (127), an instrument (128), the pain
 * index (129) or the numbness index (130). For an instrument the dose is its use time.
 */
public class HealthPlanSignInEntity extends BasicEntity {

    private String name;
    private String dose;
    private String doseUnit;
    private String price;
    private String priceUnit;
    private String painIndex;
    private String numbIndex;
    private boolean unUsedChoose;

    public HealthPlanSignInEntity(int type) {
        super(type);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDose() {
        return dose;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    public String getDoseUnit() {
        return doseUnit;
    }

    public void setDoseUnit(String doseUnit) {
        this.doseUnit = doseUnit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getPainIndex() {
        return painIndex;
    }

    public void setPainIndex(String painIndex) {
        this.painIndex = painIndex;
    }

    public String getNumbIndex() {
        return numbIndex;
    }

    public void setNumbIndex(String numbIndex) {
        this.numbIndex = numbIndex;
    }

    public boolean isUnUsedChoose() {
        return unUsedChoose;
    }

    public void setUnUsedChoose(boolean unUsedChoose) {
        this.unUsedChoose = unUsedChoose;
    }

    /**
     * A drug row back to the DrugInfo it was made from.
     */
    public DrugInfo cloneDataForDrugInfo() {
        DrugInfo drugInfo = new DrugInfo();
        drugInfo.setDrugName(name);
        drugInfo.setDrugDose(dose);
        drugInfo.setDrugDoseUnit(doseUnit);
        drugInfo.setDrugPrice(price);
        drugInfo.setDrugPriceUnit(priceUnit);
        return drugInfo;
    }

    /**
     * An instrument row back to the InstrumentInfo it was made from.
     */
    public InstrumentInfo cloneDataForInstrument() {
        InstrumentInfo instrumentInfo = new InstrumentInfo();
        instrumentInfo.setInstrumentName(name);
        instrumentInfo.setUseTime(dose);
        instrumentInfo.setUseTimeUnit(doseUnit);
        instrumentInfo.setInstrumentPrice(price);
        return instrumentInfo;
    }
}

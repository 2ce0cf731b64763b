/*
 * Holds one drug's name, price, price unit, dose and dose unit as strings, which Gson maps from
 * drug_name, drug_price, drug_price_unit, dose and dose_unit. The class can cross an Android
 * Parcel. It converts itself into two other models: a DrugInfoEntity for list adapters and a
 * HealthPlanSignInEntity for sign-in data.
 */
package com.nortatia.lumbarvertebra.model.health;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.model.BasicEntity;

public class DrugInfo implements Parcelable {

    /**
     * Reads the five strings in the order writeToParcel writes them: name, price, price unit,
     * dose, dose unit. Reordering either side without the other swaps values.
     */
    public DrugInfo(Parcel in) {
        drugName = in.readString();
        drugPrice = in.readString();
        drugPriceUnit = in.readString();
        drugDose = in.readString();
        drugDoseUnit = in.readString();
    }

    public static final Creator<DrugInfo> CREATOR = new Creator<DrugInfo>() {
        @Override
        public DrugInfo createFromParcel(Parcel in) {
            return new DrugInfo(in);
        }

        @Override
        public DrugInfo[] newArray(int size) {
            return new DrugInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(drugName);
        dest.writeString(drugPrice);
        dest.writeString(drugPriceUnit);
        dest.writeString(drugDose);
        dest.writeString(drugDoseUnit);
    }

    @SerializedName("drug_name")
    private String drugName;

    @SerializedName("drug_price")
    private String drugPrice;

    @SerializedName("drug_price_unit")
    private String drugPriceUnit;

    @SerializedName("dose")
    private String drugDose;

    @SerializedName("dose_unit")
    private String drugDoseUnit;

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


    public DrugInfo() {
    }

    /**
     * 扔给Adapter时，克隆的一个新的实体类
     */
    public DrugInfoEntity cloneDataForAdapter() {
        // The adapter copy starts with chooseState true, so every drug converted this way shows as
        // chosen. A DrugInfoEntity built through its own constructors starts false instead.
        DrugInfoEntity clone = new DrugInfoEntity();
        clone.setDrugDose(this.drugDose);
        clone.setDrugDoseUnit(this.drugDoseUnit);
        clone.setDrugName(this.drugName);
        clone.setDrugPrice(this.drugPrice);
        clone.setDrugPriceUnit(this.drugPriceUnit);
        clone.setChooseState(true);
        return clone;
    }

    /**
     * 扔给签到数据时，克隆的一个新的实体类
     **/
    public HealthPlanSignInEntity cloneDataForSignIn() {
        // The sign-in entity is typed TYPE_HEALTH_PLAN_SIGN_MEDICATION and gets the same five
        // values under shorter setter names. No choose state is carried over.
        HealthPlanSignInEntity entity = new HealthPlanSignInEntity(BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_MEDICATION);
        entity.setName(drugName);
        entity.setDose(drugDose);
        entity.setDoseUnit(drugDoseUnit);
        entity.setPrice(drugPrice);
        entity.setPriceUnit(drugPriceUnit);
        return entity;
    }

}

/*
 * Value object for one food entry with name, unit, calories and two amounts, made Parcelable so it
 * can be packed into an Android Parcel and rebuilt from one. The FIELD_ constants hold the key
 * strings for each value, spelled "defaultAmmount" and "currentAmmount" for the two amounts.
 */
package com.ixravex.getfitplus.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixravex.getfitplus.interfaces.IBaseModel;

public final class FoodModel implements Parcelable, IBaseModel {

    public static final String FIELD_NAME = "name";

    public static final String FIELD_AMMOUNT = "defaultAmmount";

    public static final String FIELD_UNIT = "unit";

    public static final String FIELD_KCAL = "kcal";

    public static final String FIELD_CURRENT_AMMOUNT = "currentAmmount";

    private String mName;

    private double mDefaultAmmount;

    private String mUnit;

    private double mKcal;

    private double mCurrentAmmount;

    public String getName() {
        return mName;
    }

    public void setName(String _name) {
        mName = _name;
    }

    public double getDefaultAmmount() {
        return mDefaultAmmount;
    }

    public void setDefaultAmmount(double _defaultAmmount) {
        mDefaultAmmount = _defaultAmmount;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String _unit) {
        mUnit = _unit;
    }

    public double getKcal() {
        return mKcal;
    }

    public void setKcal(double _kcal) {
        mKcal = _kcal;
    }

    public double getCurrentAmmount() {
        return mCurrentAmmount;
    }

    public void setCurrentAmmount(double _currentAmmount) {
        mCurrentAmmount = _currentAmmount;
    }

    @Override
    public int describeContents() {
        // Zero because only strings and doubles are written, with no file descriptors or other
        // special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout: createFromParcel must read string, double,
        // string, double, double in the same sequence, so a new field has to be added at the same
        // position in both methods or every later value is read from the wrong slot.
        dest.writeString(this.mName);
        dest.writeDouble(this.mDefaultAmmount);
        dest.writeString(this.mUnit);
        dest.writeDouble(this.mKcal);
        dest.writeDouble(this.mCurrentAmmount);

    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<FoodModel> CREATOR = new Parcelable.Creator<FoodModel>() {
        @Override
        public FoodModel createFromParcel(Parcel source) {
            // Uses the implicit no-arg constructor and assigns fields directly, so no setter runs
            // while unparceling.
            FoodModel model = new FoodModel();
            model.mName = source.readString();
            model.mDefaultAmmount = source.readDouble();
            model.mUnit = source.readString();
            model.mKcal = source.readDouble();
            model.mCurrentAmmount = source.readDouble();
            return model;
        }

        @Override
        public FoodModel[] newArray(int size) {
            // Returns an array of the requested size with every slot null, as Parcel needs when it
            // reads a typed array.
            return new FoodModel[size];
        }
    };
}

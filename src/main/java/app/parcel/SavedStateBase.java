/*
 * Base for saved-state objects that wrap a parent Parcelable, with EMPTY marking the absence of
 * parent state. The parcel constructor swaps a null read for EMPTY, and the Parcelable constructor
 * swaps EMPTY back to null before storing it. StateCreator kind 0 rebuilds EMPTY itself from a
 * parcel.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SavedStateBase implements Parcelable {
    public static final SavedStateBase EMPTY;

    public static final Parcelable.Creator<SavedStateBase> CREATOR = new StateCreator(0);
    public final Parcelable superState;

    static {
        EMPTY = new SavedStateBase() {
        };
    }

    public SavedStateBase(Parcel parcel, ClassLoader classLoader) {
        Parcelable parcelSuperState = parcel.readParcelable(classLoader);
        // A null read becomes EMPTY, so an object built from a parcel never holds null here.
        this.superState = parcelSuperState != null ? parcelSuperState : EMPTY;
    }

    public final int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.superState, flags);
    }

    public SavedStateBase() {
        this.superState = null;
    }

    /**
     * Null is rejected outright. A caller with no parent state passes EMPTY instead, which is then
     * stored as null.
     */
    public SavedStateBase(Parcelable superState) {
        if (superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        if (superState == EMPTY) {
            superState = null;
        }
        this.superState = superState;
    }
}

/*
 * Rebuilds saved state from a parcel, choosing the type by the kind number given at construction.
 * Both createFromParcel overloads follow the same switch, and the one without a class loader
 * passes null as the loader.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.widget.Toolbar;

/**
 * One creator class serves several parcelable types. Kind 0 is the base empty state and any
 * other value is Toolbar.SavedState.
 */
public final class StateCreator implements Parcelable.ClassLoaderCreator {

    /**
     * Only 0 is told apart; every other value maps to the toolbar saved state.
     */
    public final int kind;

    public StateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        switch (this.kind) {
            case 0:
                // Kind 0 expects the parcel to hold a null parent state, which is what EMPTY
                // writes since its own superState is null. Any non-null value throws, and success
                // returns the shared EMPTY instance rather than a new object.
                Parcelable superState = parcel.readParcelable(classLoader);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return SavedStateBase.EMPTY;
            default:
                return new Toolbar.SavedState(parcel, classLoader);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 0:
                // The array type follows the kind, so the parcel framework gets arrays of the
                // matching element type.
                return new SavedStateBase[size];
            default:
                return new Toolbar.SavedState[size];
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                Parcelable superState = parcel.readParcelable(null);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return SavedStateBase.EMPTY;
            default:
                return new Toolbar.SavedState(parcel, null);
        }
    }
}

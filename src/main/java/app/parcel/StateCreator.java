package app.parcel;

import app.savedstate.SavedPanelState;

import android.os.Parcel;
import android.os.Parcelable;

import app.viewstate.FallbackSavedState;

/**
 * One creator class serves three parcelable types. Kind 0 is the base empty state, 1 is
 * SavedPanelState, and any other value is FallbackSavedState.
 */
public final class StateCreator implements Parcelable.ClassLoaderCreator {

    public final int kind;

    public StateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        switch (this.kind) {
            case 0:
                // Kind 0 accepts only a null super state and always returns the shared EMPTY
                // instance. A non-null value throws.
                Parcelable readParcelable = parcel.readParcelable(classLoader);
                if (readParcelable != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return SavedStateBase.EMPTY;
            case 1:
                return new SavedPanelState(parcel, classLoader);
            default:
                return new FallbackSavedState(parcel, classLoader);
        }
    }

    @Override
    public final Object[] newArray(int i) {
        switch (this.kind) {
            case 0:
                return new SavedStateBase[i];
            case 1:
                return new SavedPanelState[i];
            default:
                return new FallbackSavedState[i];
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                // Same as the class-loader variant, but reads with a null loader.
                Parcelable readParcelable = parcel.readParcelable(null);
                if (readParcelable != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return SavedStateBase.EMPTY;
            case 1:
                return new SavedPanelState(parcel, null);
            default:
                return new FallbackSavedState(parcel, null);
        }
    }
}

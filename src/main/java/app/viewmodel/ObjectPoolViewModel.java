/*
 * ViewModel that owns a SparseArrayCompat pool and empties it when the ViewModel is cleared.
 */
package app.viewmodel;

import androidx.collection.SparseArrayCompat;
import androidx.lifecycle.ViewModel;

public class ObjectPoolViewModel extends ViewModel {
    public final SparseArrayCompat pool;

    public ObjectPoolViewModel() {
        SparseArrayCompat array = new SparseArrayCompat();
        // rounds the room for ten entries up to the array's usual allocation size
        int shift = 4;
        int byteSize;
        while (true) {
            byteSize = 40;
            if (shift >= 32) {
                break;
            }
            // Trace: shift 4 gives 4, shift 5 gives 20, and shift 6 gives 52, which reaches 40, so
            // the loop stops with byteSize 52.
            byteSize = (1 << shift) - 12;
            if (40 <= byteSize) {
                break;
            }
            shift++;
        }
        // With byteSize 52 this gives a capacity of 13.
        int capacity = byteSize / 4;
        pool = array;
    }

    @Override
    public final void onCleared() {
        SparseArrayCompat pool = this.pool;
        int size = pool.size();
        // Each value is set to null one by one, and then clear() empties the whole array.
        for (int i = 0; i < size; i++) {
            pool.setValueAt(i, null);
        }
        pool.clear();
    }
}

package app.viewmodel;

import androidx.lifecycle.J_2;

import collection.SparseObjectArray;

public class ObjectPoolViewModel extends J_2 {
    public final SparseObjectArray pool;

    public ObjectPoolViewModel() {
        SparseObjectArray array = new SparseObjectArray();
        // rounds the room for ten entries up to the array's usual allocation size
        int shift = 4;
        int byteSize;
        while (true) {
            byteSize = 40;
            if (shift >= 32) {
                break;
            }
            byteSize = (1 << shift) - 12;
            if (40 <= byteSize) {
                break;
            }
            shift++;
        }
        // The loop stops at shift 6, where 64 - 12 = 52 bytes is the first size of at least 40, so
        // both arrays get 52 / 4 = 13 slots.
        int capacity = byteSize / 4;
        array.keys = new int[capacity];
        array.values = new Object[capacity];
        pool = array;
    }

    @Override
    public final void a() {
        SparseObjectArray pool = this.pool;
        int size = pool.size;
        if (size > 0) {
            pool.values[0].getClass();
            throw new ClassCastException();
        }
        Object[] values = pool.values;
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        pool.size = 0;
    }
}

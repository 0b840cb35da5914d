package sorting;

import app.task.items.EdgeItem;

import java.util.function.ToIntFunction;

/** Sort key for stored items; kind 1 reads the item's slot position. */
public final class PositionExtractor implements ToIntFunction {
    public final int kind;

    public PositionExtractor(int kind) {
        this.kind = kind;
    }

    @Override
    public final int applyAsInt(Object item) {
        // Reads position for every kind; items other than EdgeItem throw ClassCastException.
        return ((EdgeItem) item).position;
    }
}

package dragdrop;

/** The one payload of the panel's drags. */
public final class DragPayloadHolder {
    /**
     * Shared and mutable: one drag's fields stay until another drag overwrites them.
     */
    public static final DragPayload payload = new DragPayload();
}

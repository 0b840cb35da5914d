/*
 * Adapts TaskPanelContainer.onUpdateItemsSignal to a Consumer by passing the container given at
 * construction along with each Void value.
 */
package com.samsung.android.app.rallatro.edgepanel;

import java.util.function.Consumer;

public final class ContainerVoidConsumer implements Consumer<Void> {

    public final TaskPanelContainer container;

    public ContainerVoidConsumer(TaskPanelContainer container) {
        this.container = container;
    }

    @Override
    public void accept(Void aVoid) {
        TaskPanelContainer.onUpdateItemsSignal(this.container, aVoid);
    }
}

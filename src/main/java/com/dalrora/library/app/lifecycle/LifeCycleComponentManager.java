/*
 * Broadcasts page visibility changes and destruction to registered components in the order they
 * were added. Each broadcast walks a copy of the list, so a component can register another during
 * a callback without disturbing the loop. onDestroy notifies every component and then empties the
 * list.
 */
package com.dalrora.library.app.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered components and passes each visibility change of the page on to all of them.
 */
public class LifeCycleComponentManager implements IComponentContainer {
    /**
     * Keeps insertion order, which is the order callbacks are delivered.
     */
    private final List<LifeCycleComponent> mComponents = new ArrayList<>();

    @Override
    public void addComponent(LifeCycleComponent component) {
        // Null is ignored, and so is a component already in the list by equals, so each one is
        // notified once per event.
        if (component != null && !mComponents.contains(component)) {
            mComponents.add(component);
        }
    }

    public void onBecomesVisibleFromTotallyInvisible() {
        // Iterating a copy lets components be added during the callbacks; ones added now get the
        // next event, not this one.
        for (LifeCycleComponent component : new ArrayList<>(mComponents)) {
            component.onBecomesVisibleFromTotallyInvisible();
        }
    }

    /**
     * 从部分不可见回到可见, 即组件的 {@link LifeCycleComponent#onBecomesVisible()}
     */
    public void onBecomesVisibleFromPartiallyInvisible() {
        for (LifeCycleComponent component : new ArrayList<>(mComponents)) {
            component.onBecomesVisible();
        }
    }

    public void onBecomesPartiallyInvisible() {
        for (LifeCycleComponent component : new ArrayList<>(mComponents)) {
            component.onBecomesPartiallyInvisible();
        }
    }

    public void onBecomesTotallyInvisible() {
        for (LifeCycleComponent component : new ArrayList<>(mComponents)) {
            component.onBecomesTotallyInvisible();
        }
    }

    public void onDestroy() {
        for (LifeCycleComponent component : new ArrayList<>(mComponents)) {
            component.onDestroy();
        }
        // Cleared after notifying, so components must be added again to receive further events.
        mComponents.clear();
    }
}

/*
 * Lets a container accept LifeCycleComponent instances through one registration method.
 */
package com.dalrora.library.app.lifecycle;

public interface IComponentContainer {
    void addComponent(LifeCycleComponent component);
}

/*
 * Callbacks at the start and the end of a pooled effect.
 */
package com.draviria.core.particles;

public interface IPooledEffectListener {

    void onEffectStart();

    void onEffectEnd();
}

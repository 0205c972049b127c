package com.brirarix.reader.ui.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

interface BaseContract {

    /**
     * A part of a screen that works on its view binding while its lifecycle owner lives.
     */
    abstract class ComponentBinding<VB> {

        /**
         * Null before attach and after the owner is destroyed. Callers must check it or hold it no
         * longer than the owner lives.
         */
        var binding: VB? = null

        fun attach(binding: VB, owner: LifecycleOwner) {
            this.binding = binding
            owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Dropping the binding on destroy keeps this component from holding the
                    // destroyed views.
                    this.binding = null
                }
            })
        }
    }
}

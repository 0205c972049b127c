package com.brirarix.commons.tools.flow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Collects this flow while the owner is at least at [state]; collection stops when the owner is
 * destroyed.
 */
fun <T> Flow<T>.collect(owner: LifecycleOwner, state: Lifecycle.State, action: suspend (T) -> Unit): Job =
    owner.lifecycleScope.launch {
        // Below [state], the collector is paused rather than cancelled. It carries on when the
        // state returns.
        owner.lifecycle.whenStateAtLeast(state) {
            collect { action(it) }
        }
    }

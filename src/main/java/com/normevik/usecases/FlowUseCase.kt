package com.normevik.usecases

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext

abstract class FlowUseCase<out Type, in Params> {

    // Runs the use case on the IO dispatcher and hands each value or failure to the callbacks
    suspend operator fun invoke(
        params: Params,
        onSuccess: (Type) -> Unit = {},
        onError: (Throwable) -> Unit = {}
    ) {
        // The callbacks also run on the IO dispatcher, so UI work inside them has to switch
        // threads itself.
        withContext(Dispatchers.IO) {
            // Errors thrown by execute itself, before any flow exists, escape catch and reach the
            // caller.
            execute(params)
                .catch { onError(it) }
                .collect {
                    onSuccess(it)
                }
        }
    }

    abstract suspend fun execute(params: Params): Flow<out Type>

    class None
}

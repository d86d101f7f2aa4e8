package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * This passes no token source, so cancelling the awaiting coroutine never cancels the task itself.
 */
suspend fun <T> Task<T>.await() = awaitInternal()

// Cancels the given token source when the waiting coroutine is cancelled
private suspend fun <T> Task<T>.awaitInternal(cancellationTokenSource: CancellationTokenSource? = null): T
{
    // A finished task is answered at once without suspending. A task cancelled without an
    // exception surfaces as CancellationException.
    if(isComplete)
    {
        val e = exception

        if(e == null)
        {
            @Suppress("UNCHECKED_CAST")
            return if(isCanceled)
                throw CancellationException("Task $this was cancelled normally.")
            else result
        }
        else throw e
    }

    // The listener runs on the completing thread. A cancelled task cancels the coroutine instead of
    // resuming it.
    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(Executor { it.run() }) {
            val e = it.exception

            if(e == null)
            {
                @Suppress("UNCHECKED_CAST")
                if(it.isCanceled) cont.cancel()
                else cont.resume(it.result)
            }
            else cont.resumeWithException(e)
        }

        if(cancellationTokenSource != null) cont.invokeOnCancellation { cancellationTokenSource.cancel() }
    }
}

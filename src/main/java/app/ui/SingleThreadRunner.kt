/*
 * Runs a handler once on its own background thread and then shuts that thread's executor down.
 * Calls to schedule made before shutdown all run in turn, while a call after shutdown is rejected
 * by the executor with RejectedExecutionException.
 */
package app.ui

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

class SingleThreadRunner(private val handler: () -> Unit) {
    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    fun schedule() {
        executor.execute { runAndShutdown(this) }
    }

    companion object {
        private fun runAndShutdown(runner: SingleThreadRunner) {
            runner.apply {
                handler()
                executor.shutdown()
            }
        }
    }
}

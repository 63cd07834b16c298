/*
 * Creates threads that all get the same given name and daemon flag.
 */
package app.threading

import java.util.concurrent.ThreadFactory

class NamedThreadFactory(private val name: String, private val daemon: Boolean) : ThreadFactory {
    override fun newThread(r: Runnable): Thread {
        val thread = Thread(r, name)
        // Daemon threads do not keep the JVM running.
        thread.isDaemon = daemon
        return thread
    }
}

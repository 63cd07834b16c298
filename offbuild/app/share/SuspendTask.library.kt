package app.share

import app.reader.ui.UnitFunction
import events.EventSender
import source.SourceHolder

// SuspendTask.runUnitTask and runWrapped, moved here unchanged: nothing calls them, and their
// types (an event sender, a source holder) stand nowhere in the tree; they look like coroutine
// library glue. They stay out of the build.
private object SuspendTaskLibrary {
    suspend fun runUnitTask(block: EventSender) {
        block.send(UnitFunction)
    }

    suspend fun runWrapped(block: SourceHolder): Any? {
        return block.source.load()
    }
}

// Library roles of ui.DataHolder, moved here unchanged from DataHolder.kt together with the three
// interfaces they implemented there (DataHolder : ExpandClickListener, OnApplyWindowInsetsListener,
// d_2<Any?>). They are renamed library internals, not app logic: Material ViewUtils insets padding,
// AndroidX preference expand button, Glide SourceGenerator data callback (c/d), Glide
// GroupedLinkedMap (kind 9: get, put, removeLast, toString), AndroidX LoaderManager (kind 1: dump,
// toString), androidx.paging's ConflatedEventBus (kind 3: the Int.MIN_VALUE-versioned StateFlow that
// bumpVersion sends to; its only caller is paging's PagerUiReceiver in TriggerRegistrationTask) and a
// saved-state snapshot (kind 8, hasResult). Out of the build.
package ui

import android.view.View
import android.view.ViewGroup
import androidx.core.util.DebugUtils
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import com.bumptech.glide.load.data.d_2
import com.google.android.material.internal.ViewUtils
import engine.RunReason
import engine.SourceDataGenerator
import flows.FlowView
import kotlinx.coroutines.flow.MutableStateFlow
import loader.LoaderEntry
import loader.LoaderRegistry
import modelloader.SourceLoadData
import pool.GroupEntry
import pool.PooledKey
import prefs.ExpandClickListener
import prefs.PreferenceListAdapter
import session.StateSnapshot
import java.io.PrintWriter

/**

class DataHolderLibraryRoles : ExpandClickListener, OnApplyWindowInsetsListener, d_2<Any?> {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val listener = this.target as ViewUtils.OnApplyWindowInsetsListener
        val padding = this.owner as ViewUtils.RelativePadding
        // Hands the listener a fresh copy, so its edits do not change the stored initial padding.
        return listener.onApplyWindowInsets(view, insets, ViewUtils.RelativePadding(padding))
    }

    override fun onExpandClick(preference: Preference) {
        (this.target as PreferenceGroup).h0 = Int.MAX_VALUE
        val adapter = this.owner as PreferenceListAdapter
        val handler = adapter.handler
        val runnable = adapter.syncRunnable
        // Removing before posting keeps at most one pending sync however often the click repeats.
        handler.removeCallbacks(runnable)
        handler.post(runnable)
    }

    override fun c(e: Exception) {
        val generator = this.owner as SourceDataGenerator
        val loadData = this.target as SourceLoadData
        val current = generator.loadData
        // Only report for the load that is still in progress
        if (current != null && current === loadData) {
            val fetcher = loadData.fetcher
            generator.callback.onDataFetcherFailed(generator.originalKey, e, fetcher, fetcher.e())
        }
    }

    override fun d(data: Any?) {
        val generator = this.owner as SourceDataGenerator
        val loadData = this.target as SourceLoadData
        val current = generator.loadData
        // The identity check drops results from a load the generator has since replaced.
        if (current != null && current === loadData) {
            val strategy = generator.helper.diskCacheStrategy
            // Cacheable non-null data is stored and the work rescheduled rather than delivered.
            // Null or uncacheable data goes straight to onDataFetcherReady.
            if (data != null && strategy.isDataCacheable(loadData.fetcher.e())) {
                generator.dataToCache = data
                generator.callback.reschedule(RunReason.SWITCH_TO_SOURCE_SERVICE)
                return
            }
            val callback = generator.callback
            val sourceKey = loadData.sourceKey
            val fetcher = loadData.fetcher
            callback.onDataFetcherReady(sourceKey, data, fetcher, fetcher.e(), generator.originalKey)
        }
    }


    /**
     * Only 3 and 9 build state. Any other size leaves target and owner null.
     */
    constructor(size: Int) {
        kind = size
        when (size) {
            3 -> {
                // The counter starts at Int.MIN_VALUE, so the first bumpVersion gives
                // (Int.MIN_VALUE + 1, o).
                val state = MutableStateFlow(Pair<Int, Any?>(Int.MIN_VALUE, null))
                this.target = state
                this.owner = FlowView(5, state)
            }

            9 -> {
                this.target = GroupEntry(null)
                this.owner = HashMap<Any, Any>()
            }
        }
    }

    constructor(lifecycleOwner: LifecycleOwner, store: ViewModelStore) {
        kind = 1
        this.target = lifecycleOwner
        // ViewModelProvider returns the same registry for the same store, so loaders carry over to
        // a holder built later on that store.
        this.owner = ViewModelProvider(store, LoaderRegistry.FACTORY).get(LoaderRegistry::class)
    }

    constructor(state: StateSnapshot) {
        kind = 8
        this.owner = state
    }

    // Takes a pooled value for the key and moves its entry to the front of the list
    fun get(key: PooledKey): Any? {
        // Pool role (kind 9): target is a sentinel head of a circular list, and owner maps each
        // key to its entry.
        val entries = this.owner as HashMap<PooledKey, GroupEntry>
        var entry = entries[key]
        if (entry == null) {
            entry = GroupEntry(key)
            entries[key] = entry
        } else {
            // The map keeps the key it already holds, so the caller's key is passed to offer().
            key.offer()
        }
        // Unlinks the entry and reinserts it right after head, so the most recently fetched key is
        // always at the front.
        val prev = entry.prev
        prev.next = entry.next
        entry.next.prev = prev
        val head = this.target as GroupEntry
        entry.prev = head
        entry.next = head.next
        entry.next.prev = entry
        entry.prev.next = entry
        val values = entry.values
        // Values are popped last-in-first-out per key, e.g. values [a, b] returns b and leaves
        // [a]. A key with no values returns null but is still moved to the front.
        val pos = if (values != null) values.size else 0
        return if (pos > 0) {
            values!!.removeAt(pos - 1)
        } else null
    }

    // Stores a value for the key; a new key's entry goes to the back of the list
    fun put(key: PooledKey, value: Any?) {
        val entries = this.owner as HashMap<PooledKey, GroupEntry>
        var entry = entries[key]
        // A new entry is linked just before head, which is the tail, so put alone never promotes a
        // key.
        if (entry == null) {
            entry = GroupEntry(key)
            val head = this.target as GroupEntry
            entry.prev = entry
            entry.prev = head.prev
            entry.next = head
            head.prev = entry
            entry.prev.next = entry
            entries[key] = entry
        } else {
            key.offer()
        }
        // The list is created on the first put for a key; duplicate values are kept.
        if (entry.values == null) {
            entry.values = ArrayList()
        }
        entry.values!!.add(value)
    }

    // Walks back from the tail, dropping entries that have no values left
    fun removeLast(): Any? {
        // Starts at the tail, where the least recently fetched keys sit because get moves keys to
        // the front.
        val head = this.target as GroupEntry
        var entry = head.prev
        while (entry != head) {
            var removed: Any? = null
            val key = entry.key
            val values = entry.values
            val pos = if (values != null) values.size else 0
            if (pos > 0) {
                removed = entry.values!!.removeAt(pos - 1)
            }
            if (removed != null) return removed
            // An entry with nothing to give is unlinked, dropped from the map, and its key passed
            // to offer().
            val prev = entry.prev
            prev.next = entry.next
            entry.next.prev = prev
            (this.owner as HashMap<Any?, Any?>).remove(key)
            (key as PooledKey).offer()
            entry = entry.prev
        }
        return null
    }

    fun hasResult(): Boolean = (this.owner as Boolean?) != null

    fun bumpVersion(o: Any?) {
        val state = this.target as MutableStateFlow<Pair<Int, Any?>>
        // Incrementing first makes each Pair differ from the last, so the StateFlow emits even
        // when o equals the previous value.
        val e = Pair(state.value.first + 1, o)
        state.value = e
    }

    fun dump(prefix: String, writer: PrintWriter) {
        val registry = this.owner as LoaderRegistry
        val indent: String
        // With no loaders nothing is printed, not even the header.
        if (registry.loaders.size > 0) {
            writer.print(prefix)
            writer.println("Loaders:")
            indent = "$prefix    "
            for (i in 0 until registry.loaders.size) {
                val entry = registry.loaders.values[i] as LoaderEntry
                writer.print(prefix)
                writer.print("  #")
                writer.print(registry.loaders.keys[i])
                writer.print(": ")
                writer.println(entry.toString())
                writer.print(indent)
                writer.print("mId=")
                writer.print(0)
                writer.print(" mArgs=")
                writer.println(null as Any?)
                writer.print(indent)
                writer.print("mLoader=")
                writer.println(entry.loader)
                // Each registered entry is expected to hold a loader; a null one throws here.
                val loader = entry.loader!!
                val indent2 = "$indent  "
                writer.print(indent2)
                writer.print("mId=")
                writer.print(0)
                writer.print(" mListener=")
                writer.println(loader.listener)
                if (loader.started || loader.contentChanged) {
                    writer.print(indent2)
                    writer.print("mStarted=")
                    writer.print(loader.started)
                    writer.print(" mContentChanged=")
                    writer.print(loader.contentChanged)
                    writer.print(" mProcessingChange=")
                    writer.println(false)
                }
                if (loader.abandoned || loader.reset) {
                    writer.print(indent2)
                    writer.print("mAbandoned=")
                    writer.print(loader.abandoned)
                    writer.print(" mReset=")
                    writer.println(loader.reset)
                }
                if (loader.task != null) {
                    writer.print(indent2)
                    writer.print("mTask=")
                    writer.print(loader.task)
                    writer.print(" waiting=")
                    writer.println(false)
                }
                if (loader.cancellingTask != null) {
                    writer.print(indent2)
                    writer.print("mCancellingTask=")
                    writer.print(loader.cancellingTask)
                    writer.print(" waiting=")
                    writer.println(false)
                }
                if (entry.observer != null) {
                    writer.print(indent)
                    writer.print("mCallbacks=")
                    writer.println(entry.observer)
                    val cb = entry.observer!!
                    val indent2 = "$indent  "
                    writer.print(indent2)
                    writer.print("mDeliveredData=")
                    writer.println(cb.deliveredData)
                }
                writer.print(indent)
                writer.print("mData=")
                val data = entry.currentData()
                val sb = StringBuilder(64)
                DebugUtils.buildShortClassTag(data, sb)
                sb.append("}")
                writer.println(sb.toString())
                writer.print(indent)
                writer.print("mStarted=")
                // Started means at least one active observer.
                writer.println(entry.activeCount > 0)
            }
        }
    }


    /**
     * kind 1 gives e.g. "LoaderManager{1a2b in Tag{...}}".
     */
    override fun toString(): String = when (kind) {
        1 -> {
            val sb = StringBuilder(128)
            sb.append("LoaderManager{")
            sb.append(Integer.toHexString(System.identityHashCode(this)))
            sb.append(" in ")
            DebugUtils.buildShortClassTag(this.target as LifecycleOwner, sb)
            sb.append("}}")
            sb.toString()
        }

        9 -> {
            val sb = StringBuilder("GroupedLinkedMap( ")
            val head = this.target as GroupEntry
            var found = false
            var entry = head.next
            // Walks front to back from the sentinel, e.g. "GroupedLinkedMap( {a:2}, {b:0} )".
            while (entry != head) {
                sb.append('{')
                sb.append(entry.key)
                sb.append(':')
                sb.append(if (entry.values != null) entry.values!!.size else 0)
                sb.append("}, ")
                entry = entry.next
                found = true
            }
            if (found) {
                // Drops the trailing ", " only if any entry was written, so an empty map prints
                // "GroupedLinkedMap(  )".
                sb.delete(sb.length - 2, sb.length)
            }
            sb.append(" )")
            sb.toString()
        }

        else -> super.toString()
    }
}

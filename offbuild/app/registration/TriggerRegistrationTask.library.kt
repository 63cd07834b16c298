// Library roles of app.registration.TriggerRegistrationTask, moved here unchanged from
// TriggerRegistrationTask.kt together with the interface they implemented there (Task). They are
// renamed library internals, not app logic: ConstraintLayout's ConstraintSet XML parser and a
// solver row (kind 1, toString), the ads-adservices MeasurementManager registerTrigger retry
// (handleFailure, persistUriSources) and androidx.paging's PagerUiReceiver (kind 3: markReady =
// refresh, dispatch = retry on the ConflatedEventBus in DataHolder). Out of the build.
package app.registration

import android.content.Context
import android.content.res.XmlResourceParser
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.util.Xml
import android.view.ViewGroup
import app.constraints.ConstraintHolder
import app.constraints.ConstraintParser
import app.constraints.ConstraintSet
import app.data.FeatureFlags
import app.data.Flags
import app.data.LogUtils
import app.data.PendingUri
import app.data.RetryTimer
import app.data.TriggerRegistrar
import app.events.RetryEvent
import app.functions.ArrayHolder
import app.functions.ObserverEntry
import app.tasks.Task
import app.tasks.TaskEventBus
import java.io.IOException
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import ui.DataHolder

class TriggerRegistrationTaskLibraryRoles : Task {

    constructor(entry: ObserverEntry?) {
        this.kind = 1
        this.second = entry
    }

    constructor(eventBus: TaskEventBus?, retryEventBus: DataHolder) {
        this.kind = 3
        this.second = eventBus
        this.first = retryEventBus
    }

    /**
     * Reads the first attribute named "id" and uses it as the key for the whole set. It then
     * consumes the parser up to the closing ConstraintSet tag, stores the set in the SparseArray
     * held in second and returns, so any attributes after "id" are never read. If no attribute is
     * named "id", nothing is parsed or stored.
     */
    fun parseConstraintSet(context: Context, parser: XmlResourceParser) {
        val constraintSet = ConstraintSet()
        for (i in 0 until parser.attributeCount) {
            val attrName = parser.getAttributeName(i)
            val attrValue = parser.getAttributeValue(i)
            if (attrName != null && attrValue != null) {
                if ("id" == attrName) {
                    var id = -1
                    // A value containing a slash is looked up as an id resource by the text after
                    // the first slash, so "@+id/title" is looked up as "title" in the app's own
                    // package.
                    if (attrValue.contains("/")) {
                        id = context.resources.getIdentifier(attrValue.substring(attrValue.indexOf('/') + 1), "id", context.packageName)
                    }
                    // When the value still maps to -1, everything after the first character is
                    // parsed as an integer, so "x42" gives 42 and non-numeric text throws
                    // NumberFormatException. A one-character value only logs and keeps -1 as the
                    // key.
                    if (id == -1) {
                        if (attrValue.length > 1) {
                            id = attrValue.substring(1).toInt()
                        } else {
                            Log.e("ConstraintLayoutStates", "error in parsing id")
                        }
                    }
                    try {
                        var type = parser.eventType
                        var constraint: ConstraintHolder? = null
                        // Parsing starts from the parser's current event rather than the document
                        // start. It ends at END_DOCUMENT or at the closing ConstraintSet tag, so
                        // one call consumes exactly one set.
                        LOOP@ while (type != XmlPullParser.END_DOCUMENT) {
                            when (type) {
                                XmlPullParser.START_DOCUMENT -> parser.name
                                // Constraint, Guideline, ConstraintOverride and Barrier each open
                                // a new holder that replaces any previous one. Only
                                // ConstraintOverride passes true to create. Guideline additionally
                                // marks the layout as a guideline, and Barrier sets barrierType to
                                // 1.
                                XmlPullParser.START_TAG -> {
                                    when (parser.name) {
                                        "Constraint" -> {
                                            constraint = ConstraintSet.create(context, Xml.asAttributeSet(parser), false)
                                        }
                                        "Guideline" -> {
                                            constraint = ConstraintSet.create(context, Xml.asAttributeSet(parser), false)
                                            constraint.layout.guideline = true
                                        }
                                        "ConstraintOverride" -> constraint = ConstraintSet.create(context, Xml.asAttributeSet(parser), true)
                                        "Barrier" -> {
                                            constraint = ConstraintSet.create(context, Xml.asAttributeSet(parser), false)
                                            constraint.layout.barrierType = 1
                                        }
                                        "CustomMethod", "CustomAttribute" -> {
                                            if (constraint == null) throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                            ConstraintParser.parse(context, parser, constraint.custom)
                                        }
                                        "Transform" -> {
                                            if (constraint == null) throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                            constraint.transform.parse(context, Xml.asAttributeSet(parser))
                                        }
                                        "PropertySet" -> {
                                            if (constraint == null) throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                            constraint.propertySet.parse(context, Xml.asAttributeSet(parser))
                                        }
                                        "Motion" -> {
                                            if (constraint == null) throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                            constraint.motion.parse(context, Xml.asAttributeSet(parser))
                                        }
                                        "Layout" -> {
                                            if (constraint == null) throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                            constraint.layout.parse(context, Xml.asAttributeSet(parser))
                                        }
                                    }
                                }
                                XmlPullParser.END_TAG -> {
                                    // End tag names are compared in lowercase. Closing a
                                    // Constraint, Guideline or ConstraintOverride files the open
                                    // holder under its own id and clears it, so the next child tag
                                    // needs a new opening tag.
                                    when (parser.name.lowercase(Locale.ROOT)) {
                                        "constraintset" -> break@LOOP
                                        "guideline", "constraint", "constraintoverride" -> {
                                            constraintSet.constraints.put(constraint!!.id, constraint)
                                            constraint = null
                                        }
                                    }
                                }
                            }
                            type = parser.next()
                        }
                    } catch (e: XmlPullParserException) {
                        Log.e("ConstraintSet", "Error parsing XML resource", e)
                    } catch (e: IOException) {
                        Log.e("ConstraintSet", "Error parsing XML resource", e)
                    }
                    (second as SparseArray<ConstraintSet>).put(id, constraintSet)
                    return
                }
            }
        }
    }

    override fun toString(): String {
        // For kind 1, first holds an ArrayHolder, and the output is its first nine values followed
        // by the holder's own toString. With no holder the result is "[ ] null".
        when (kind) {
            1 -> {
                var buffer = "[ "
                if ((first as ArrayHolder?) != null) {
                    for (i in 0 until 9) {
                        buffer += "${(first as ArrayHolder).values[i]} "
                    }
                }
                buffer += "] " + (first as ArrayHolder?).toString()
                return buffer
            }
        }
        return super.toString()
    }

    /**
     * Handles a failed trigger registration for the PendingUri in first, using the
     * TriggerRegistrar in second. The registrar is reset and marked not busy, the throwable is
     * classified, and the URI is then requeued, retried with a delay, or dropped.
     */
    fun handleFailure(t: Throwable) {
        val pendingUri = first as PendingUri?
        val trigger = second as TriggerRegistrar
        trigger.reset()
        trigger.busy = false
        val flags = trigger.flags as FeatureFlags
        // 1: retry later, 2: retry with back-off, 3: drop the URI
        val errorType: Int
        // Classification runs only while the CLASSIFY_TRIGGER_ERRORS flag is on. Otherwise every
        // failure takes the back-off path.
        if (flags.config.isEnabled(null, Flags.CLASSIFY_TRIGGER_ERRORS)) {
            val message = t.message
            trigger.backgroundRetry = false
            errorType =
                if (null != message) {
                    // A retry-later case is an IllegalStateException, a message mentioning garbage
                    // collection, or a class named ServiceUnavailableException; a message that
                    // also contains "Background" sets backgroundRetry. A SecurityException is
                    // dropped unless its message ends with READ_DEVICE_CONFIG. A null message
                    // always means back-off.
                    if (t is IllegalStateException || message.contains("garbage collected") ||
                        t.javaClass.simpleName == "ServiceUnavailableException") {
                        if (message.contains("Background")) {
                            trigger.backgroundRetry = true
                        }
                        1
                    } else if (t is SecurityException &&
                        !message.endsWith("READ_DEVICE_CONFIG")) {
                        3
                    } else {
                        2
                    }
                } else {
                    2
                }
        } else {
            errorType = 2
        }

        when (errorType) {
            1 -> {
                // A retriable error requeues the URI and resets the delay to 1 second. No timer is
                // scheduled here.
                trigger.debug().info.log("registerTriggerAsync failed with retriable error. Will try later. App ID, throwable",
                    LogUtils.safeArg(flags.appInfo().appId()),
                    LogUtils.safeArg(t.toString()))
                trigger.retryDelaySeconds = 1
                trigger.pendingUris().add(pendingUri)
            }
            2 -> {
                // The URI is queued before the delay check, so it stays pending even when no timer
                // is set.
                trigger.pendingUris().add(pendingUri)
                // Once the delay exceeds MAX_TRIGGER_RETRY_DELAY, it is reset to 1 and the method
                // returns without scheduling.
                if (trigger.retryDelaySeconds > (Flags.MAX_TRIGGER_RETRY_DELAY.get(null) as Int)) {
                    trigger.retryDelaySeconds = 1
                    trigger.debug().info.log("registerTriggerAsync failed. May try later. App ID, throwable",
                        LogUtils.safeArg(flags.appInfo().appId()),
                        LogUtils.safeArg(t.toString()))
                    return
                }
                trigger.debug().info.logDetail("registerTriggerAsync failed. App ID, delay in seconds, throwable",
                    LogUtils.safeArg(flags.appInfo().appId()),
                    LogUtils.safeArg(trigger.retryDelaySeconds.toString()),
                    LogUtils.safeArg(t.toString()))
                // The current delay is scheduled in milliseconds and then doubled for the next
                // failure. Starting from 1, successive failures schedule 1000, 2000 and then 4000
                // ms.
                val delay = trigger.retryDelaySeconds
                // The timer is created on the first back-off and reused afterwards.
                if (trigger.retryTimer == null) {
                    trigger.retryTimer = RetryTimer(trigger, flags, 1)
                }
                trigger.retryTimer!!.schedule(delay * 1000L)
                // Back off exponentially.
                trigger.retryDelaySeconds = trigger.retryDelaySeconds shl 1
            }
            3 -> {
                // A dropped URI still has its source timestamp persisted. The delay is then reset
                // and the registrar's other pending URIs are registered.
                trigger.debug().log.log("registerTriggerAsync failed. Dropping URI. App ID, Throwable",
                    LogUtils.safeArg(flags.appInfo().appId()), t)
                persistUriSources()
                trigger.retryDelaySeconds = 1
                trigger.registerPending()
            }
        }
    }

    /**
     * Merges the pending URI's source and timestamp into the stored map, then writes the entire
     * map back as one Bundle. A source that is already present has its timestamp replaced by the
     * one from first.
     */
    fun persistUriSources() {
        val trigger = second as TriggerRegistrar
        // Need to persist the most recent pending update times.
        val uriSources = trigger.storage().uris()
        val pendingUri = first as PendingUri
        uriSources.put(pendingUri.source, pendingUri.timestamp)
        val storage = trigger.storage()
        // The two arrays are parallel: uris[i] and timestamps[i] describe the same entry, so their
        // order must be kept the same.
        val uris = IntArray(uriSources.size())
        val timestamps = LongArray(uriSources.size())
        for (i in 0 until uriSources.size()) {
            uris[i] = uriSources.keyAt(i)
            // Each stored value must be a Long, or the cast throws ClassCastException.
            timestamps[i] = uriSources.valueAt(i) as Long
        }
        val bundle = Bundle()
        bundle.putIntArray("uriSources", uris)
        bundle.putLongArray("uriTimestamps", timestamps)
        storage.preferences.put(bundle)
    }

    override fun markReady() {
        // For kind 3, second holds the TaskEventBus, and readiness is signalled by pushing true
        // into its channel.
        val registrar = second as TaskEventBus
        registrar.channel.update(true)
    }

    override fun dispatch() {
        // For kind 3, first holds the DataHolder, and each dispatch bumps its version with
        // RetryEvent.
        val holder = first as DataHolder
        holder.bumpVersion(RetryEvent)
    }
}

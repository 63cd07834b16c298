/*
 * Each TaggedDelegateLibrary pairs a kind number with an untyped delegate, and every member casts
 * that delegate to the one type it needs, so a method called on an instance built for another kind
 * fails with a ClassCastException. The secondary constructors choose the kind and delegate, and
 * the kind-taking one builds the delegate itself. accept is the only member that branches on kind,
 * sending a parcelled request over a binder in one of three ways. The other members forward to a
 * ContentInfo builder, a NestedScrollView, the WebView provider factory, a fragment registry or a
 * continuation. The companion builds TaggedDelegate values directly: kind 29 for a consent state
 * and kind 21 for a packed byte array.
 */
package app.reader2

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.internal.measurement.f0_2
import java.io.UnsupportedEncodingException
import java.util.Arrays
import java.util.LinkedHashSet
import app.accessibility.NodeInfo
import app.accessibility.NodeProvider
import app.accessibility.ViewCommand
import app.activityresult.ResultCallback
import app.activityresult.ResultData
import app.barcode.BarcodeEncoder
import app.barcode.BarcodeType
import app.barcodebits.BitGrid
import app.boundary.BoundaryCaster
import app.contentinfo.ContentInfoHelper
import app.coroutines.ResumableContinuation
import app.credentialerrors.CredentialError
import app.credentials.CredentialCallback
import app.credentials.CredentialResult
import app.data.ConsentState
import app.data.ConsentStates
import app.ean.Ean13Encoder
import app.errors.ErrorFactory
import app.events.DetailedEvent
import app.events.Event
import app.events.EventHandler
import app.events.EventSource
import app.eventtasks.EventTask
import app.fragments.BackCallback
import app.fragments.FragmentRegistry
import app.fragments.LaunchedFragment
import app.gmsapi.ApiHandle
import app.gmscallbacks.TaskCallback
import app.gmsclient.ServiceClient
import app.gmsclient.ServiceProxy
import app.gmscommon.ApiFeature
import app.gmsdata.QueryData
import app.gmsdata.RequestData
import app.gmsrequests.ParcelRequest
import app.gmsservice.ParcelHelper
import app.gmsservice.QueryClient
import app.gmsservice.QueryService
import app.gmsservice.RequestClient
import app.gmsservice.RequestService
import app.gmsservice.TaskResultBinder
import app.holders.Holder
import app.jobs.PendingJob
import app.listeners.ItemListener
import app.options.PacketOptions
import app.packets.PacketHeader
import app.producers.Producer
import app.random.RandomSource
import app.remotecall.CallArguments
import app.remotecall.RemoteTask
import app.resource.ResourceProvider
import app.runtime.RuntimeContext
import app.storage.EventStore
import app.suppliers.ValueSupplier
import app.tasks.TaskSource
import app.viewcompat.ContentBuilder
import app.viewcompat.ContentPayload
import app.viewcompat.FlingTarget
import app.webview.ProviderFactory
import io.sentry.cache.g_2
import org.chromium.support_lib_boundary.DropDataContentProviderBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

// TaggedDelegate's library members, moved here unchanged: they are renamed internals of Play
// services (remote calls, consent state), the WebView support library's boundary interfaces,
// ContentInfoCompat, androidx fragment result and back dispatch, credentials callbacks, ViewPager2
// and NestedScrollView accessibility, zxing's UPC-A/EAN-13 encoder and a FIDO packet builder.
// TaggedDelegate keeps only the app's holder (kind, delegate) and openPdf. They stay out of the
// build.
open class TaggedDelegateLibrary(val kind: Int, var delegate: Any?) : ResultCallback, RemoteTask, ContentBuilder, Producer,
    ViewCommand, ItemListener, FlingTarget, ValueSupplier, BarcodeEncoder, CredentialCallback, EventHandler,
    ResourceProvider, ProviderFactory {
    constructor(api: ApiHandle, feature: ApiFeature, i: Int) : this(i, feature)
    constructor(i: Int, flag: Boolean) : this(i, null)

    /**
     * Kind 5 holds the ContentInfo builder made from the clip, which setFlags, setLinkUri,
     * setExtras and build all cast the delegate back to.
     */
    constructor(data: ClipData, i: Int) : this(5, ContentInfoHelper.newBuilder(data, i))

    /**
     * Kind 19 gets the encoder that encode requires, kind 23 an empty set, and any other kind a
     * NodeProvider built around this instance.
     */
    constructor(kind: Int) : this(kind, null) {
        this.delegate = when (kind) {
            19 -> Ean13Encoder(0)
            23 -> LinkedHashSet<Any?>()
            else -> NodeProvider(this)
        }
    }

    override fun getSupportedFeatures2(): Array<String> = (this.delegate as WebViewProviderFactoryBoundaryInterface).supportedFeatures

    /**
     * o is the service client and o2 the task source that the reply binder wraps; kind 4 writes
     * the transaction by hand, while kind 13 and every other kind use the service's c and d
     * helpers.
     */
    override fun accept(o: Any?, o2: Any?) {
        when (kind) {
            4 -> {
                val source = o2 as TaskSource
                val callback = TaskCallback(source)
                val service = (o as ServiceClient).getService() as ServiceProxy
                val delegate = this.delegate
                val remote = service.remote
                val descriptor = service.descriptor
                // Both parcels come from the shared pool. The finally block returns them even when
                // transact or readException throws. The writes go in the order the receiving side
                // reads them: interface token, callback binder, the int 1, then the request.
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                data.writeInterfaceToken(descriptor)
                data.writeStrongBinder(callback)
                data.writeInt(1)
                (delegate as ParcelRequest).writeToParcel(data, 0)
                try {
                    remote.transact(1, data, reply, 0)
                    // readException rethrows any exception that the remote side wrote into the
                    // reply, so a remote failure surfaces here rather than through the callback.
                    reply.readException()
                } finally {
                    data.recycle()
                    reply.recycle()
                }
            }

            // Kind 13 sends RequestData behind a binder of flavour 0 with code 2; the fallback
            // branch sends QueryData behind flavour 1 with code 1.
            13 -> {
                val source = o2 as TaskSource
                val callback = TaskResultBinder(source, 0)
                val service: f0_2 = (o as RequestClient).getService() as RequestService
                val delegate = this.delegate as RequestData
                val data = service.c()
                data.writeStrongBinder(callback)
                ParcelHelper.writeParcelable(data, delegate)
                service.d(data, 2)
            }

            else -> {
                val source = o2 as TaskSource
                val callback = TaskResultBinder(source, 1)
                val service: f0_2 = (o as QueryClient).getService() as QueryService
                val delegate = this.delegate as QueryData
                val data = service.c()
                data.writeStrongBinder(callback)
                ParcelHelper.writeParcelable(data, delegate)
                service.d(data, 1)
            }
        }
    }

    override fun handleEvent(event: Event) {
        val e = (this.delegate as EventSource).handler
        val b = e.b as Holder
        // An event that is not a DetailedEvent is passed as null, but it still reaches the holder
        // inside the new EventTask.
        b.dispatch(event as? DetailedEvent, EventTask(1, event))
    }

    fun findItem(i: Int): NodeInfo? {
        return null
    }

    fun findOptionalItem(i: Int): NodeInfo? {
        return null
    }

    override fun build(): ContentPayload {
        return ContentPayload(g_2((this.delegate as ContentInfo.Builder).build()))
    }

    // Routes the result to the fragment that started the most recent launch.
    override fun dispatchResult(o: Any?) {
        val result = o as ResultData
        val registry = this.delegate as FragmentRegistry
        // pollLast removes the newest launch record, so each record is used for one result only.
        // An empty deque gives null and the result is dropped, as it is when no fragment matches
        // the stored who key.
        val info = registry.launchedFragments.pollLast() as LaunchedFragment?
        if (info != null) {
            val key = info.who
            val requestCode = info.requestCode
            val fragment = registry.store.findByWho(key)
            if (fragment != null) {
                fragment.deliverResult(requestCode, result.resultCode, result.data)
            }
        }
    }

    /**
     * The page index is read from the view that was acted on, but the move is made on the holder's
     * pager, and only while its r flag is set. True is returned even when no move happens, and the
     * true passed to c asks for a smooth scroll.
     */
    override fun advanceToNextPage(view: View): Boolean {
        val pager = view as ViewPager2
        val holder = this.delegate as Holder
        val i = pager.currentItem + 1
        val target = holder.target as ViewPager2
        if (target.r) {
            target.c(i, true)
        }
        return true
    }

    override fun fling(f: Float): Boolean {
        // A zero velocity leaves any running scroll untouched and reports that nothing was
        // handled.
        if (f == 0.0f) return false

        // The running scroller animation is stopped before the new fling starts. The velocity is
        // truncated to an Int, so 1500.7 becomes 1500.
        abortScroll()
        (this.delegate as NestedScrollView).j(f.toInt())
        return true
    }

    override fun abortScroll() {
        (this.delegate as NestedScrollView).d.abortAnimation()
    }

    override fun setFlags(i: Int) {
        ContentInfoHelper.setFlags(this.delegate as ContentInfo.Builder, i)
    }

    override fun setLinkUri(uri: Uri) {
        ContentInfoHelper.setLinkUri(this.delegate as ContentInfo.Builder, uri)
    }

    override fun setExtras(bundle: Bundle?) {
        ContentInfoHelper.setExtras(this.delegate as ContentInfo.Builder, bundle)
    }

    /**
     * The sign of the view's vertical scroll factor is flipped before it is returned.
     */
    override fun getScrollFactor(): Float = -(this.delegate as NestedScrollView).verticalScrollFactorCompat

    override fun getDropDataProvider(): DropDataContentProviderBoundaryInterface {
        // Each of the three boundary getters casts the factory's raw object to the requested
        // boundary interface through BoundaryCaster.
        return BoundaryCaster.cast(DropDataContentProviderBoundaryInterface::class.java, (this.delegate as WebViewProviderFactoryBoundaryInterface).dropDataProvider) as DropDataContentProviderBoundaryInterface
    }

    override fun getStatics(): StaticsBoundaryInterface {
        return BoundaryCaster.cast(StaticsBoundaryInterface::class.java, (this.delegate as WebViewProviderFactoryBoundaryInterface).statics) as StaticsBoundaryInterface
    }

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface {
        return BoundaryCaster.cast(WebkitToCompatConverterBoundaryInterface::class.java, (this.delegate as WebViewProviderFactoryBoundaryInterface).webkitToCompatConverter) as WebkitToCompatConverterBoundaryInterface
    }

    /**
     * Every call builds a new PendingJob from the context and store held in the call arguments.
     */
    override fun create(): Any {
        val arguments = this.delegate as CallArguments
        return PendingJob(arguments.context as RuntimeContext, arguments.store as EventStore)
    }

    fun resumeWithError(o: Any?) {
        val error = o as CredentialError
        @Suppress("UNCHECKED_CAST")
        val continuation = this.delegate as ResumableContinuation<Any?>
        // The error is delivered only while canResume reports true; otherwise it is discarded.
        if (continuation.canResume()) {
            continuation.resumeWith(Result.failure(error))
        }
    }

    fun resumeWithResult(o: Any?) {
        val result = o as CredentialResult
        @Suppress("UNCHECKED_CAST")
        val continuation = this.delegate as ResumableContinuation<Any?>
        // The result is delivered under the same canResume check as resumeWithError.
        if (continuation.canResume()) {
            continuation.resumeWith(Result.success(result))
        }
    }

    fun onAction(i: Int, i2: Int, bundle: Bundle?): Boolean {
        return false
    }

    open fun refresh() {
        (this.delegate as BackCallback).registry.handleBackPressed()
    }

    /**
     * Only UPC-A input is accepted, and any other type throws. A leading 0 turns the code into
     * EAN-13, so "012345678905" is encoded as "0012345678905", and the delegate must be the
     * Ean13Encoder from the kind 19 constructor.
     */
    override fun encode(s: String, type: BarcodeType, i: Int, i2: Int, hashMap: HashMap<*, *>?): BitGrid {
        if (type != BarcodeType.UPC_A) {
            throw IllegalArgumentException("Can only encode UPC-A, but got $type")
        }
        return (this.delegate as Ean13Encoder).encode("0$s", BarcodeType.EAN_13, i, i2, hashMap)
    }

    companion object {
        @JvmStatic
        fun ofSingleChar(c: String?): TaggedDelegate {
            // A null or empty string gives UNINITIALIZED, and so does any string longer than one
            // character. Only a single character goes through fromChar: "A" maps by fromChar('A'),
            // while "AB" gives UNINITIALIZED.
            val state = if (!TextUtils.isEmpty(c)) {
                if (c!!.length <= 1) {
                    ConsentStates.fromChar(c[0])
                } else {
                    ConsentState.UNINITIALIZED
                }
            } else {
                ConsentState.UNINITIALIZED
            }
            return TaggedDelegate(29, state)
        }

        // Lays out the packet fields, including several random byte runs, in one array.
        @JvmStatic
        @Throws(UnsupportedEncodingException::class)
        fun buildPacket(s: String, l: Long, header: PacketHeader, s2: Short, options: PacketOptions): TaggedDelegate {
            val sOh = byteArrayOf(1)
            // s must have at least two characters, or indexing throws. Each character keeps only
            // its low byte.
            val email = byteArrayOf(s[0].code.toByte(), s[1].code.toByte())
            // The long is written least significant byte first: 0x0102 gives 02 01 followed by six
            // zero bytes.
            val element = byteArrayOf(
                (l and 0xFF).toByte(),
                ((l shr 8) and 0xFF).toByte(),
                ((l shr 16) and 0xFF).toByte(),
                ((l shr 24) and 0xFF).toByte(),
                ((l shr 32) and 0xFF).toByte(),
                ((l shr 40) and 0xFF).toByte(),
                ((l shr 48) and 0xFF).toByte(),
                ((l shr 56) and 0xFF).toByte()
            )
            val element2 = ByteArray(2)
            RandomSource.get().nextBytes(element2)
            header.check()
            val element4 = byteArrayOf(header.code)
            val element5 = byteArrayOf(header.mode)
            val publicKey = header.bytes.clone()
            // The short is also written low byte first: 0x1234 gives 34 12.
            val element7 = byteArrayOf(s2.toByte(), (s2.toInt() shr 8).toByte())
            val element8 = ByteArray(2)
            RandomSource.get().nextBytes(element8)
            val er = ByteArray(0)
            val anonymous = byteArrayOf(0)
            val element11 = er.clone()
            val element12 = ByteArray(4)
            RandomSource.get().nextBytes(element12)
            // The array order is the byte order of the packet. The fixed fields add up to 24
            // bytes, so with a 65-byte header array the packet is 89 bytes.
            val arrays = arrayOf(
                sOh,
                email,
                element,
                element2,
                element4,
                element5,
                publicKey,
                element7,
                element8,
                anonymous,
                element11,
                element12
            )
            var totalSize = 0
            for (array in arrays) {
                totalSize += array.size
            }
            var copy: ByteArray? = null
            var offset = 0
            for (array2 in arrays) {
                // The first array is copied and padded with zeros to the full size, so the packet
                // always starts with the byte 1. Each later array is copied in at the running
                // offset.
                if (copy == null) {
                    copy = Arrays.copyOf(array2, totalSize)
                    offset = array2.size
                } else {
                    System.arraycopy(array2, 0, copy, offset, array2.size)
                    offset += array2.size
                }
            }
            return TaggedDelegate(21, copy)
        }

        @JvmStatic
        fun requireEmpty(collection: List<*>) {
            // Any element at all makes the method throw the error built from the iterator; an
            // empty list returns normally.
            val iterator = collection.iterator()
            if (iterator.hasNext()) {
                throw ErrorFactory.create(iterator)
            }
        }
    }
}

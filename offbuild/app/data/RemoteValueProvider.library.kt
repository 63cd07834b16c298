/*
 * Returns one of eighteen typed values, chosen by the constructor's kind, or a default value,
 * through ValueGetter's Any? result. Each branch first calls get() on a holder object and discards
 * what it returns. It then reads a value and casts it to Long, Int, Boolean or String?. Because
 * kind is fixed, an instance always takes the same branch.
 */
package app.data

import app.network.ClientHolder
import com.google.android.gms.internal.measurement.c8_2
import com.google.android.gms.internal.measurement.e8_2
import com.google.android.gms.internal.measurement.f9_2
import com.google.android.gms.internal.measurement.g9
import com.google.android.gms.internal.measurement.h9_2
import com.google.android.gms.internal.measurement.i9_2
import com.google.android.gms.internal.measurement.m9
import com.google.android.gms.internal.measurement.o9_2
import com.google.android.gms.internal.measurement.w7_2
import com.google.android.gms.internal.measurement.y7
import com.google.gson.Gson
import com.wellero.android.model.ApiErrorResponse
import com.wellero.android.model.ApiException
import com.wellero.android.model.PurchaseGoodsRequest
import com.wellero.android.model.PurchaseGoodsResponse
import com.wellero.android.model.Subscription
import retrofit2.HttpException

// The Play-services measurement flag reads that the build merged into app.data.RemoteValueProvider,
// moved here unchanged under a name of their own. They are not app logic and stay out of the
// build; the app's pay wrappers (kind 19) are in src/main/java/app/data/RemoteValueProvider.kt.
class RemoteValueProviderLibrary(val kind: Int) : ValueGetter {
    /**
     * A cast throws when the read yields a different type, and a non-null cast also throws on
     * null.
     */
    override fun getValue(): Any? = when (kind) {
        // Kind 0 narrows the Long with toInt(), which keeps only the low 32 bits, so 4294967297
        // becomes 1. Kinds 3, 13, 14 and 17 do the same.
        0 -> {
            w7_2.b.get()
            (y7.i0.a() as Long).toInt()
        }
        1 -> {
            m9.b.get()
            o9_2.a.a() as Boolean
        }
        2 -> {
            c8_2.b.get()
            e8_2.a.a() as Boolean
        }
        3 -> {
            w7_2.b.get()
            (y7.p.a() as Long).toInt()
        }
        4 -> {
            w7_2.b.get()
            // A String? cast lets a null read pass through as null, as kinds 11 and 16 also do.
            y7.l.a() as String?
        }
        5 -> {
            w7_2.b.get()
            y7.H.a() as Long
        }
        6 -> {
            g9.b.get()
            i9_2.a.a() as Boolean
        }
        7 -> {
            w7_2.b.get()
            y7.r0.a() as Long
        }
        8 -> {
            w7_2.b.get()
            y7.h.a() as Long
        }
        9 -> {
            w7_2.b.get()
            y7.e.a() as Long
        }
        10 -> {
            w7_2.b.get()
            y7.l0.a() as Long
        }
        11 -> {
            f9_2.b.get()
            h9_2.f.a() as String?
        }
        12 -> {
            f9_2.b.get()
            h9_2.b.a() as Long
        }
        13 -> {
            w7_2.b.get()
            (y7.d.a() as Long).toInt()
        }
        14 -> {
            w7_2.b.get()
            (y7.v.a() as Long).toInt()
        }
        15 -> {
            w7_2.b.get()
            y7.i.a() as Long
        }
        16 -> {
            w7_2.b.get()
            y7.j.a() as String?
        }
        17 -> {
            w7_2.b.get()
            (y7.u.a() as Long).toInt()
        }
        else -> {
            // Every kind outside 0 to 17, negatives included, lands here and yields a Boolean.
            w7_2.b.get()
            y7.A.a() as Boolean
        }
    }

}

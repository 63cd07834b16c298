/*
 * Implements one Parcelable.Creator that serves many parcelable types, with the int passed to the
 * constructor choosing the type in both createFromParcel and newArray. Some branches read a plain
 * parcel in a fixed order, and some read one string and convert it through a static fromString.
 * The rest loop over fields: each field starts with an int header, the low 16 bits are used as a
 * field id, and the loop dispatches on that id until the parcel position reaches an end bound
 * returned by h8.a_2.F. Fields never seen keep their null, zero or false defaults before the
 * values go to the target type's constructor.
 */
package n6;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.google.android.gms.fido.common.Transport;

import java.util.ArrayList;

import o1.c_2;
import o1.l0_2;
import o1.r0_2;
import o1.v0_2;

import p6.a0_2;
import p6.a1_2;
import p6.b0_2;
import p6.c0_2;
import p6.d_2;
import p6.e0_2;
import p6.e_2;
import p6.f0_2;
import p6.f_2;
import p6.g0_2;
import p6.g_2;
import p6.h0_2;
import p6.i0_2;
import p6.i_2;
import p6.j;
import p6.j0_2;
import p6.k0;
import p6.k_2;
import p6.m0_2;
import p6.m_2;
import p6.n0_2;
import p6.o0_2;
import p6.p0_2;
import p6.q0_2;
import p6.t0_2;
import p6.t_2;
import p6.u_2;
import p6.w_2;
import p6.x_2;
import p6.y_2;
import p6.z_2;

import u6.s0_2;

/**
 * One class stands in for many creators; each instance is bound to one type through its index, so
 * a type's CREATOR is expected to be built as new b_2(n) with its own n.
 */
public final class b_2 implements Parcelable.Creator {
    // Selects which parcelable type this creator reads and allocates.
    public final int a;

    /**
     * The index is stored with no range check, and any value outside 0 to 28, negatives included,
     * reaches the default branch of both switches.
     */
    public b_2(int i) {
        this.a = i;
    }

    /**
     * Builds one object of the type picked by a, reading from the parcel's current position and
     * leaving the position after what that branch consumed, so a caller reading several values in
     * a row depends on each branch reading exactly its own data.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // In the safe-parcel cases the field id sits in the low 16 bits of each header.
        switch (this.a) {
            // Enum-style branch: one string is read and mapped to a constant, and the checked
            // exception from the lookup is wrapped because createFromParcel declares no checked
            // exceptions.
            case 0: {
                String string = parcel.readString();
                try {
                    return Transport.fromString(string);
                } catch (a_2 e) {
                    throw new RuntimeException(e);
                }
            }
            // These branches hand the parcel to the type's own constructor, which decides how much
            // it reads.
            case 1:
                return new o1.b_2(parcel);
            case 2:
                return new c_2(parcel);
            // Plain positional read: the string must come before the int, in the same order the
            // writer used, because a Parcel has no field tags to realign on.
            case 3: {
                l0_2 entry = new l0_2();
                entry.a = parcel.readString();
                entry.b = parcel.readInt();
                return entry;
            }
            // Positional read of eight values whose order must match the writer exactly; a
            // mismatch shifts every later read.
            case 4: {
                r0_2 state = new r0_2();
                state.e = null;
                state.f = new ArrayList();
                state.g = new ArrayList();
                state.a = parcel.createStringArrayList();
                state.b = parcel.createStringArrayList();
                // Typed arrays and lists go through the element types' CREATOR objects, two of
                // which are other indices of this same class.
                state.c = parcel.createTypedArray(o1.b_2.CREATOR);
                state.d = parcel.readInt();
                state.e = parcel.readString();
                state.f = parcel.createStringArrayList();
                state.g = parcel.createTypedArrayList(c_2.CREATOR);
                state.h = parcel.createTypedArrayList(l0_2.CREATOR);
                return state;
            }
            case 5:
                return new v0_2(parcel);
            // The constructor reads its part of the parcel first, and only then is the extra
            // Integer read, so moving readValue before the constructor would read the wrong bytes.
            case 6: {
                o7.a_2 result = new o7.a_2(parcel);
                // readValue is given the class loader of o7.a_2 to rebuild the stored value, and
                // the result is cast to Integer, so a value of any other type would throw
                // ClassCastException here.
                result.a = (Integer) parcel.readValue(o7.a_2.class.getClassLoader());
                return result;
            }
            // Same string-to-constant pattern as index 0, with its own exception type wrapped
            // unchecked.
            case 7: {
                String string = parcel.readString();
                try {
                    return p6.c_2.fromString(string);
                } catch (p6.b_2 e) {
                    throw new RuntimeException(e);
                }
            }
            // Single-field safe-parcel read: only field id 1 is kept, and every other header goes
            // to h8.a_2.D with the header value.
            case 8: {
                int end = h8.a_2.F(parcel);
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    // Masking with 65535 keeps the low 16 bits, so a header of 0x00050001 gives id
                    // 1 and is taken as the wanted field.
                    if ((65535 & readInt) != 1) {
                        h8.a_2.D(parcel, readInt);
                    } else {
                        flag = h8.a_2.v(parcel, readInt);
                    }
                }
                // After the loop the end bound is passed to h8.a_2.k, then the single value, false
                // if id 1 never appeared, goes to the constructor.
                h8.a_2.k(parcel, end);
                return new a1_2(flag);
            }
            // Same single-field loop with a long for field id 1, defaulting to 0 when absent.
            case 9: {
                int end = h8.a_2.F(parcel);
                long value = 0;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    if ((65535 & readInt) != 1) {
                        h8.a_2.D(parcel, readInt);
                    } else {
                        value = h8.a_2.y(parcel, readInt);
                    }
                }
                h8.a_2.k(parcel, end);
                return new n0_2(value);
            }
            // Same single-field boolean loop as index 8, building o0_2 instead.
            case 10: {
                int end = h8.a_2.F(parcel);
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    if ((65535 & readInt) != 1) {
                        h8.a_2.D(parcel, readInt);
                    } else {
                        flag = h8.a_2.v(parcel, readInt);
                    }
                }
                h8.a_2.k(parcel, end);
                return new o0_2(flag);
            }
            // Same single-field boolean loop again, building t_2.
            case 11: {
                int end = h8.a_2.F(parcel);
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    if ((65535 & readInt) != 1) {
                        h8.a_2.D(parcel, readInt);
                    } else {
                        flag = h8.a_2.v(parcel, readInt);
                    }
                }
                h8.a_2.k(parcel, end);
                return new t_2(flag);
            }
            // Single-field loop where field id 1 carries a string, which stays null when absent.
            case 12: {
                int end = h8.a_2.F(parcel);
                String str = null;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    if ((65535 & readInt) != 1) {
                        h8.a_2.D(parcel, readInt);
                    } else {
                        str = h8.a_2.f(parcel, readInt);
                    }
                }
                h8.a_2.k(parcel, end);
                return new p0_2(str);
            }
            // Four fields: ids 1 to 3 are byte arrays and id 4 is an int; ids may arrive in any
            // order, since each header is tested separately.
            case 13: {
                int end = h8.a_2.F(parcel);
                int number = 0;
                s0_2 third = null;
                byte[] bytes1 = null;
                byte[] bytes2 = null;
                byte[] bytes3 = null;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    // Casting the header to char keeps the low 16 bits, the same result as the
                    // 65535 mask used in other branches.
                    char fieldId = (char) readInt;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                if (fieldId != 4) {
                                    h8.a_2.D(parcel, readInt);
                                } else {
                                    number = h8.a_2.x(parcel, readInt);
                                }
                            } else {
                                bytes3 = h8.a_2.d(parcel, readInt);
                            }
                        } else {
                            bytes2 = h8.a_2.d(parcel, readInt);
                        }
                    } else {
                        bytes1 = h8.a_2.d(parcel, readInt);
                    }
                }
                h8.a_2.k(parcel, end);
                // Conversion waits until the loop ends; each array present is passed to s0_2.j
                // with its own length, and an absent array stays null.
                s0_2 first = bytes1 == null ? null : s0_2.j(bytes1.length, bytes1);
                s0_2 second = bytes2 == null ? null : s0_2.j(bytes2.length, bytes2);
                if (bytes3 != null) {
                    third = s0_2.j(bytes3.length, bytes3);
                }
                // Constructor order is the arrays for ids 1, 2 and 3, then the id 4 int, which is
                // 0 if missing.
                return new q0_2(first, second, third, number);
            }
            // Field id 1 holds an array of byte arrays read by hand rather than through a helper.
            case 14: {
                int end = h8.a_2.F(parcel);
                byte[][] arrays = null;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    if ((65535 & readInt) != 1) {
                        h8.a_2.D(parcel, readInt);
                    } else {
                        // The value from h8.a_2.z is taken as the field's size, and the position
                        // just after it as the field's start, so the two together locate the
                        // field's end.
                        int size = h8.a_2.z(parcel, readInt);
                        int dataPosition = parcel.dataPosition();
                        if (size != 0) {
                            // A leading count sets how many byte arrays follow; for example a
                            // count of 3 gives three createByteArray calls in order.
                            int count = parcel.readInt();
                            arrays = new byte[count][];
                            for (int index = 0; index < count; index++) {
                                arrays[index] = parcel.createByteArray();
                            }
                            // The position is forced to start plus size, so with a size of 40 at
                            // position 200 reading resumes at 240 whatever the inner arrays
                            // consumed.
                            parcel.setDataPosition(size + dataPosition);
                        } else {
                            // A size of zero means the array is absent, and no count is read.
                            arrays = null;
                        }
                    }
                }
                h8.a_2.k(parcel, end);
                return new p6.r0_2(arrays);
            }
            // Thirteen fields with ids 2 to 14; id 1 or any other unknown id goes to the default
            // case.
            case 15: {
                int end = h8.a_2.F(parcel);
                z_2 entity = null;
                c0_2 userEntity = null;
                byte[] bytes = null;
                ArrayList arrayList = null;
                Double d = null;
                ArrayList arrayList2 = null;
                m_2 options = null;
                Integer num = null;
                i0_2 pair = null;
                String str2 = null;
                f_2 extra = null;
                String str3 = null;
                ResultReceiver resultReceiver = null;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    // Switching on the char cast dispatches on the low 16 bits of the header, as
                    // in the masked branches.
                    switch ((char) readInt) {
                        case 2:
                            entity = (z_2) h8.a_2.e(parcel, readInt, z_2.CREATOR);
                            break;
                        case 3:
                            userEntity = (c0_2) h8.a_2.e(parcel, readInt, c0_2.CREATOR);
                            break;
                        case 4:
                            bytes = h8.a_2.d(parcel, readInt);
                            break;
                        case 5:
                            arrayList = h8.a_2.i(parcel, readInt, y_2.CREATOR);
                            break;
                        case 6:
                            // An optional double: size zero yields null, otherwise the size is
                            // given to h8.a_2.H together with 8, the byte width of a double,
                            // before the value is read.
                            int doubleSize = h8.a_2.z(parcel, readInt);
                            if (doubleSize == 0) {
                                d = null;
                                break;
                            } else {
                                h8.a_2.H(parcel, doubleSize, 8);
                                d = Double.valueOf(parcel.readDouble());
                                break;
                            }
                        case 7:
                            arrayList2 = h8.a_2.i(parcel, readInt, x_2.CREATOR);
                            break;
                        case 8:
                            options = (m_2) h8.a_2.e(parcel, readInt, m_2.CREATOR);
                            break;
                        case 9:
                            // Same optional pattern for an Integer, with 4 as the byte width of an
                            // int.
                            int intSize = h8.a_2.z(parcel, readInt);
                            if (intSize == 0) {
                                num = null;
                                break;
                            } else {
                                h8.a_2.H(parcel, intSize, 4);
                                num = Integer.valueOf(parcel.readInt());
                                break;
                            }
                        case 10:
                            pair = (i0_2) h8.a_2.e(parcel, readInt, i0_2.CREATOR);
                            break;
                        case 11:
                            str2 = h8.a_2.f(parcel, readInt);
                            break;
                        case 12:
                            extra = (f_2) h8.a_2.e(parcel, readInt, f_2.CREATOR);
                            break;
                        case 13:
                            str3 = h8.a_2.f(parcel, readInt);
                            break;
                        case 14:
                            // The receiver is rebuilt through the platform's
                            // ResultReceiver.CREATOR, so it comes back as a ResultReceiver usable
                            // for sending a result.
                            resultReceiver = (ResultReceiver) h8.a_2.e(parcel, readInt, ResultReceiver.CREATOR);
                            break;
                        default:
                            h8.a_2.D(parcel, readInt);
                            break;
                    }
                }
                h8.a_2.k(parcel, end);
                // Missing fields stay null here, including the optional Double and Integer, so w_2
                // receives null rather than 0 for them.
                return new w_2(entity, userEntity, bytes, arrayList, d, arrayList2, options, num, pair, str2, extra, str3, resultReceiver);
            }
            // Fields 1 to 8 are kept; field 9 is read but its value is dropped, so it is consumed
            // without being passed on.
            case 16: {
                int end = h8.a_2.F(parcel);
                String str4 = null;
                String str5 = null;
                byte[] bytes = null;
                j payload = null;
                i_2 details = null;
                k_2 outcome = null;
                g_2 extras = null;
                String str6 = null;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    switch ((char) readInt) {
                        case 1:
                            str4 = h8.a_2.f(parcel, readInt);
                            break;
                        case 2:
                            str5 = h8.a_2.f(parcel, readInt);
                            break;
                        case 3:
                            bytes = h8.a_2.d(parcel, readInt);
                            break;
                        case 4:
                            payload = (j) h8.a_2.e(parcel, readInt, j.CREATOR);
                            break;
                        case 5:
                            details = (i_2) h8.a_2.e(parcel, readInt, i_2.CREATOR);
                            break;
                        case 6:
                            outcome = (k_2) h8.a_2.e(parcel, readInt, k_2.CREATOR);
                            break;
                        case 7:
                            extras = (g_2) h8.a_2.e(parcel, readInt, g_2.CREATOR);
                            break;
                        case 8:
                            str6 = h8.a_2.f(parcel, readInt);
                            break;
                        // The character literal equals field id 9, and reading it through h8.a_2.f
                        // moves the parser past that field.
                        case '\t':
                            h8.a_2.f(parcel, readInt);
                            break;
                        default:
                            h8.a_2.D(parcel, readInt);
                            break;
                    }
                }
                h8.a_2.k(parcel, end);
                // u_2 is built from the eight kept values; field 9 never reaches it.
                return new u_2(str4, str5, bytes, payload, details, outcome, extras, str6);
            }
            // Three fields: id 2 a string, id 3 bytes, id 4 a list whose elements are rebuilt
            // through Transport.CREATOR.
            case 17: {
                int end = h8.a_2.F(parcel);
                String str7 = null;
                byte[] bytes = null;
                ArrayList transports = null;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    char fieldId = (char) readInt;
                    if (fieldId == 2) {
                        str7 = h8.a_2.f(parcel, readInt);
                    } else if (fieldId == 3) {
                        bytes = h8.a_2.d(parcel, readInt);
                    } else if (fieldId != 4) {
                        h8.a_2.D(parcel, readInt);
                    } else {
                        transports = h8.a_2.i(parcel, readInt, Transport.CREATOR);
                    }
                }
                h8.a_2.k(parcel, end);
                return new x_2(str7, bytes, transports);
            }
            // Id 2 is a string and id 3 an optional Integer, where a zero size means null, as in
            // index 15.
            case 18: {
                int end = h8.a_2.F(parcel);
                String str8 = null;
                Integer num2 = null;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    char fieldId = (char) readInt;
                    if (fieldId != 2) {
                        if (fieldId != 3) {
                            h8.a_2.D(parcel, readInt);
                        } else {
                            int size = h8.a_2.z(parcel, readInt);
                            if (size == 0) {
                                num2 = null;
                            } else {
                                h8.a_2.H(parcel, size, 4);
                                num2 = Integer.valueOf(parcel.readInt());
                            }
                        }
                    } else {
                        str8 = h8.a_2.f(parcel, readInt);
                    }
                }
                h8.a_2.k(parcel, end);
                return new y_2(str8, num2);
            }
            // Three string fields with ids 2, 3 and 4, passed to z_2 in id order and null when
            // absent.
            case 19: {
                int end = h8.a_2.F(parcel);
                String str9 = null;
                String str10 = null;
                String str11 = null;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    char fieldId = (char) readInt;
                    if (fieldId != 2) {
                        if (fieldId != 3) {
                            if (fieldId != 4) {
                                h8.a_2.D(parcel, readInt);
                            } else {
                                str11 = h8.a_2.f(parcel, readInt);
                            }
                        } else {
                            str10 = h8.a_2.f(parcel, readInt);
                        }
                    } else {
                        str9 = h8.a_2.f(parcel, readInt);
                    }
                }
                h8.a_2.k(parcel, end);
                return new z_2(str9, str10, str11);
            }
            // String-to-constant branch for b0_2, wrapping its lookup exception.
            case 20: {
                String string = parcel.readString();
                try {
                    return b0_2.fromString(string);
                } catch (a0_2 e) {
                    throw new RuntimeException(e);
                }
            }
            // Id 2 holds bytes while ids 3 to 5 hold strings, but c0_2 takes the three strings
            // first and the bytes last.
            case 21: {
                int end = h8.a_2.F(parcel);
                byte[] bytes = null;
                String str12 = null;
                String str13 = null;
                String str14 = null;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    char fieldId = (char) readInt;
                    if (fieldId != 2) {
                        if (fieldId != 3) {
                            if (fieldId != 4) {
                                if (fieldId != 5) {
                                    h8.a_2.D(parcel, readInt);
                                } else {
                                    str14 = h8.a_2.f(parcel, readInt);
                                }
                            } else {
                                str13 = h8.a_2.f(parcel, readInt);
                            }
                        } else {
                            str12 = h8.a_2.f(parcel, readInt);
                        }
                    } else {
                        bytes = h8.a_2.d(parcel, readInt);
                    }
                }
                h8.a_2.k(parcel, end);
                return new c0_2(str12, str13, str14, bytes);
            }
            // Unlike the other string-to-constant branches, a null string is replaced with an
            // empty string before the lookup, so fromString never gets null here.
            case 22: {
                String string = parcel.readString();
                try {
                    if (string == null) {
                        string = "";
                    }
                    return f0_2.fromString(string);
                } catch (e0_2 e) {
                    throw new RuntimeException(e);
                }
            }
            // Single-field loop with one string at id 1, building the p6 type named s0_2, not the
            // u6 one used in index 13.
            case 23: {
                int end = h8.a_2.F(parcel);
                String str15 = null;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    if ((65535 & readInt) != 1) {
                        h8.a_2.D(parcel, readInt);
                    } else {
                        str15 = h8.a_2.f(parcel, readInt);
                    }
                }
                h8.a_2.k(parcel, end);
                return new p6.s0_2(str15);
            }
            // String-to-constant branch for g0_2; the caught type is h0_2, which this branch wraps
            // in a RuntimeException.
            case 24: {
                String string = parcel.readString();
                try {
                    return g0_2.fromString(string);
                } catch (h0_2 e) {
                    throw new RuntimeException(e);
                }
            }
            // Two string fields with ids 2 and 3, null when absent.
            case 25: {
                int end = h8.a_2.F(parcel);
                String str16 = null;
                String str17 = null;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    char fieldId = (char) readInt;
                    if (fieldId != 2) {
                        if (fieldId != 3) {
                            h8.a_2.D(parcel, readInt);
                        } else {
                            str17 = h8.a_2.f(parcel, readInt);
                        }
                    } else {
                        str16 = h8.a_2.f(parcel, readInt);
                    }
                }
                h8.a_2.k(parcel, end);
                return new i0_2(str16, str17);
            }
            // String-to-constant branch for e_2 with its own exception type wrapped unchecked.
            case 26: {
                String string = parcel.readString();
                try {
                    return e_2.fromString(string);
                } catch (d_2 e) {
                    throw new RuntimeException(e);
                }
            }
            // Single-field boolean loop for j0_2, defaulting to false.
            case 27: {
                int end = h8.a_2.F(parcel);
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    if ((65535 & readInt) != 1) {
                        h8.a_2.D(parcel, readInt);
                    } else {
                        flag = h8.a_2.v(parcel, readInt);
                    }
                }
                h8.a_2.k(parcel, end);
                return new j0_2(flag);
            }
            // String-to-constant branch for k0, wrapping t0_2.
            case 28: {
                String string = parcel.readString();
                try {
                    return k0.fromString(string);
                } catch (t0_2 e) {
                    throw new RuntimeException(e);
                }
            }
            // Catch-all branch: any index not listed above, including negative ones, reads a list
            // of m0_2 at field id 1 and builds p6.l0_2.
            default: {
                int end = h8.a_2.F(parcel);
                ArrayList arrayList = null;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    if ((65535 & readInt) != 1) {
                        h8.a_2.D(parcel, readInt);
                    } else {
                        arrayList = h8.a_2.i(parcel, readInt, m0_2.CREATOR);
                    }
                }
                h8.a_2.k(parcel, end);
                return new p6.l0_2(arrayList);
            }
        }
    }

    /**
     * Allocates an array of length i whose element type must match the object createFromParcel
     * builds for the same index, or storing created objects into it would fail with
     * ArrayStoreException.
     */
    @Override
    public final Object[] newArray(int i) {
        switch (this.a) {
            case 0:
                return new Transport[i];
            case 1:
                return new o1.b_2[i];
            case 2:
                return new c_2[i];
            case 3:
                return new l0_2[i];
            case 4:
                return new r0_2[i];
            case 5:
                return new v0_2[i];
            case 6:
                return new o7.a_2[i];
            case 7:
                return new p6.c_2[i];
            case 8:
                return new a1_2[i];
            case 9:
                return new n0_2[i];
            case 10:
                return new o0_2[i];
            case 11:
                return new t_2[i];
            case 12:
                return new p0_2[i];
            case 13:
                return new q0_2[i];
            case 14:
                return new p6.r0_2[i];
            case 15:
                return new w_2[i];
            case 16:
                return new u_2[i];
            case 17:
                return new x_2[i];
            case 18:
                return new y_2[i];
            case 19:
                return new z_2[i];
            case 20:
                return new b0_2[i];
            case 21:
                return new c0_2[i];
            case 22:
                return new f0_2[i];
            case 23:
                return new p6.s0_2[i];
            case 24:
                return new g0_2[i];
            case 25:
                return new i0_2[i];
            case 26:
                return new e_2[i];
            case 27:
                return new j0_2[i];
            case 28:
                return new k0[i];
            // Matches the catch-all branch of createFromParcel, so out-of-range indices stay
            // consistent between the two methods.
            default:
                return new p6.l0_2[i];
        }
    }
}

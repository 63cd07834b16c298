/*
 * Records the stages of a pay request as f_2 events and passes them to a reporter that is created
 * on first use. The send entry point builds an a_2 context for the current thread, holding a
 * random trace id, the app and prepay fields, and two start timestamps, and emits a pay_start
 * event synchronously. The launch step, success and failure methods read that context. The first
 * launch event from a context gets a pay_launch start event placed before it, and the success and
 * failure paths remove the context when they finish. The response path passes prepayId and an h
 * instance to i_2 and never reads the thread-local context.
 */
package com.tencent.mm.opensdk.a;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 支付链路埋点上报工具类；public 方法内部捕获所有异常，不影响支付主流程。
 */
public final class g_2 {
	// 是否启用上报
	private static volatile boolean ac = true;

	// SDK 版本、微信版本、系统版本、系统 API 级别的缓存
	private static volatile String af;
	/**
	 * Stays null until b(Context) runs with a non-null Context. After that it holds the
	 * versionName, or an empty string if the lookup fails, and the lookup is never repeated.
	 */
	private static volatile String ai;
	private static volatile String ag;
	/**
	 * Zero means the level has not been read yet. g() stores -1 when the read throws, so a failed
	 * read is cached as well.
	 */
	private static volatile int ah;

	// 上报器，延迟创建
	private static volatile com.tencent.mm.opensdk.a.a_2 ad;
	/**
	 * Used only by c(), which creates the reporter under double-checked locking with the volatile
	 * field ad.
	 */
	private static final Object ae = new Object();

	// 当前线程的支付上下文
	private static final ThreadLocal<a_2> aj = new ThreadLocal<a_2>();

	/** 当前线程的支付上下文。 */
	public static final class a_2 {
		// traceId
		String J;
		String appId;
		// 支付类型：pay / jointpay
		String Q;
		/**
		 * prepayId and partnerId are copied only when the request is a PayReq, so for any other
		 * request of type 5 or 27 they stay null.
		 */
		String prepayId;
		String partnerId;
		// 创建时间（currentTimeMillis）
		long aq;
		// 起点时间（elapsedRealtime）
		long ar;
		// 是否已上报过拉起的 start 事件
		boolean as;

		/**
		 * Instances are created only by the send entry method of the outer class.
		 */
		private a_2() {
		}
	}

	/**
	 * Milliseconds since the context's elapsedRealtime start, clamped to zero. The clock is
	 * monotonic, so changes to wall-clock time do not affect it. Example: a start of 10000 and a
	 * current time of 10350 give 350.
	 */
	private static long a(a_2 t) {
		long ms = SystemClock.elapsedRealtime() - t.ar;
		return ms >= 0 ? ms : 0;
	}

	/**
	 * Returns null while reporting is disabled; otherwise it returns the shared reporter, creating
	 * a b_2 on first use. The field is read again inside the lock, so two threads that race here
	 * create only one instance.
	 */
	private static com.tencent.mm.opensdk.a.a_2 c() {
		if (!ac) {
			return null;
		}
		com.tencent.mm.opensdk.a.a_2 r = ad;
		if (r == null) {
			synchronized (ae) {
				if (ad == null) {
					ad = new b_2();
				}
				r = ad;
			}
		}
		return r;
	}

	/**
	 * Copies the context's trace, app, prepay, partner and pay type values, and adds platform, SDK
	 * and OS fields. P is the wall-clock time at which the record is built, not the time the
	 * context was created. L stays null if b(Context) has never succeeded.
	 */
	private static f_2 b(a_2 t) {
		f_2 r = new f_2();
		r.H = "android";
		r.I = "opensdk";
		r.J = t.J;
		r.appId = t.appId;
		r.prepayId = t.prepayId;
		r.partnerId = t.partnerId;
		r.Q = t.Q;
		r.P = System.currentTimeMillis();
		r.K = e();
		r.L = ai;
		r.M = f();
		r.N = g();
		return r;
	}

	/**
	 * Works like the context variant but takes its values as arguments and leaves partnerId unset.
	 * The response path uses it because it has no thread-local context.
	 */
	private static f_2 a(String appId, String payType, String prepayId, String traceId) {
		f_2 r = new f_2();
		r.H = "android";
		r.I = "opensdk";
		r.J = traceId;
		r.appId = appId;
		r.prepayId = prepayId;
		r.Q = payType;
		r.P = System.currentTimeMillis();
		r.K = e();
		r.L = ai;
		r.M = f();
		r.N = g();
		return r;
	}

	/**
	 * StepResult → resultLevel：fail → fail，degrade → degrade，其它 → info。
	 */
	private static String e(String stepResult) {
		// A null stepResult also maps to info, because equals is called on the literal.
		if ("fail".equals(stepResult)) {
			return "fail";
		}
		if ("degrade".equals(stepResult)) {
			return "degrade";
		}
		return "info";
	}

	/** sendReq 入口。仅识别 pay / jointpay。 */
	public static void a(Context ctx, String appId, BaseReq req) {
		try {
			if (!ac || req == null) {
				return;
			}
			int reqType = req.getType();
			String payType = null;
			// 请求类型 5 为 pay，27 为 jointpay
			if (reqType == 5) {
				payType = "pay";
			} else if (reqType == 27) {
				payType = "jointpay";
			}
			// Any other request type removes a context left over from an earlier pay request, so
			// later launch calls on this thread find nothing and return.
			if (payType == null) {
				aj.remove();
				return;
			}

			// The app version is read first so that L is filled in the pay_start event.
			b(ctx);

			a_2 t = new a_2();
			// A new trace id for each pay request ties together its start, launch and response
			// events.
			t.J = UUID.randomUUID().toString();
			t.appId = appId;
			t.Q = payType;
			t.aq = System.currentTimeMillis();
			// ar drives the launch durations; aq is the wall-clock creation time that is later
			// handed to i_2.
			t.ar = SystemClock.elapsedRealtime();
			if (req instanceof PayReq) {
				PayReq pr = (PayReq) req;
				t.prepayId = pr.prepayId;
				t.partnerId = pr.partnerId;
			}
			aj.set(t);

			f_2 rec = b(t);
			rec.R = "pay_start";
			rec.S = "start";
			rec.T = "start";
			List<f_2> records = new ArrayList<f_2>(1);
			records.add(rec);
			// This start event is the only one emitted with sync set to true; every other path
			// passes false.
			b(records, true);
		} catch (Throwable e) {
			Log.w("MicroMsg.SDK.PayReport", "onSendReqEnter ex: " + e.getMessage());
		}
	}

	/** 拉起前将当前上下文交给 i_2 记录，随后 flush。 */
	public static void a(Context ctx) {
		try {
			a_2 t = aj.get();
			if (t == null) {
				return;
			}
			// A context is passed on only when it has a non-empty prepayId, together with its
			// trace id, creation time and partnerId.
			if (t.prepayId != null && t.prepayId.length() > 0) {
				i_2.a(ctx, t.prepayId, t.J, t.aq, t.partnerId);
			}
			d();
		} catch (Throwable e) {
			Log.w("MicroMsg.SDK.PayReport", "onBeforePayLaunch ex: " + e.getMessage());
		}
	}

	/** 收到支付响应时调用，按 prepayId 交由 h 处理。 */
	public static void a(Context ctx,
			String appId, String payType, String prepayId,
			int errCode, String errStr) {
		try {
			if (!ac) {
				return;
			}
			// Does not read the thread-local context, so it can be called on a thread other than
			// the sender's.
			i_2.a(ctx, prepayId,
					new h(ctx, appId, payType, prepayId, errCode, errStr));
		} catch (Throwable e) {
			Log.w("MicroMsg.SDK.PayReport", "onPayResp ex: " + e.getMessage());
		}
	}

	/** 构造 pay_resp 的两条事件并上报。 */
	public static void a(Context ctx,
			String appId, String payType, String prepayId,
			int errCode, String errStr, i_2.b_2 ctxInfo) {
		try {
			b(ctx);
			String traceId = (ctxInfo != null) ? ctxInfo.J : null;
			long createTime = (ctxInfo != null) ? ctxInfo.aq : 0L;
			// A missing or empty trace id is replaced with a random one, so the two events still
			// share an id.
			if (traceId == null || traceId.length() <= 0) {
				traceId = UUID.randomUUID().toString();
			}

			f_2 start = a(appId, payType, prepayId, traceId);
			start.partnerId = (ctxInfo != null) ? ctxInfo.partnerId : null;
			start.R = "pay_resp";
			start.S = "start";
			start.T = "start";

			f_2 resp = a(appId, payType, prepayId, traceId);
			resp.partnerId = (ctxInfo != null) ? ctxInfo.partnerId : null;
			resp.R = "pay_resp";
			resp.S = "resp_received";
			resp.Z = errCode;
			// errCode 0 means success and -2 means cancel; any other code is a failure and also
			// sets V and U.
			if (errCode == 0) {
				resp.T = "success";
				resp.result = "success";
			} else if (errCode == -2) {
				resp.T = "cancel";
				resp.result = "cancel";
				resp.V = "user_cancel";
			} else {
				resp.T = "fail";
				resp.result = "fail";
				resp.V = "resp_fail";
				resp.U = "callback_rejected";
			}
			// A createTime of 0 means no stored context, and no duration is set. Example: created
			// at 1000000 with P at 1004500 gives W = 4500, marked e2e; a negative gap is dropped.
			if (createTime > 0) {
				long elapsed = resp.P - createTime;
				if (elapsed >= 0) {
					resp.W = elapsed;
					resp.X = "e2e";
				}
			}
			if (errStr != null && errStr.length() > 0) {
				JSONObject detail = new JSONObject();
				// Keeps only the first 128 characters, so a 300-character errStr is cut to 128.
				detail.putOpt("err_str",
						errStr.length() > 128 ? errStr.substring(0, 128) : errStr);
				resp.ab = detail;
			}

			List<f_2> records = new ArrayList<f_2>(2);
			records.add(start);
			records.add(resp);
			b(records, false);
			d();
		} catch (Throwable e) {
			Log.w("MicroMsg.SDK.PayReport", "buildAndEmitPayResp ex: " + e.getMessage());
		}
	}

	/** 拉起失败。 */
	public static void a(Context ctx,
			String step, String eventResult, String fromPkg, String errStr) {
		// Delegates with asyncResp set to true, so after flushing, a non-empty prepayId is also
		// passed to i_2 with the trace id.
		a(ctx, step, eventResult, fromPkg, errStr, true);
	}

	/**
	 * Builds a failed pay_launch event, times it from the context start, emits it and flushes. The
	 * finally block removes the context even if building throws, so each context reports at most
	 * one launch outcome.
	 */
	private static void a(Context ctx,
			String step, String eventResult, String fromPkg, String errStr, boolean asyncResp) {
		try {
			a_2 t = aj.get();
			if (t == null) {
				return;
			}
			f_2 launchEv = b(t);
			launchEv.R = "pay_launch";
			launchEv.S = step;
			launchEv.T = "fail";
			launchEv.Y = eventResult;
			launchEv.V = fromPkg;
			launchEv.U = errStr;
			launchEv.W = a(t);
			launchEv.X = "launch";
			a(t, launchEv);
			d();
			if (asyncResp && t.prepayId != null && t.prepayId.length() > 0) {
				i_2.a(ctx, t.prepayId, t.J);
			}
		} catch (Throwable e) {
			Log.w("MicroMsg.SDK.PayReport", "onLaunchFail ex: " + e.getMessage());
		} finally {
			aj.remove();
		}
	}

	/** 拉起失败的简化路径，不调用 i_2。 */
	public static void a(String step, String errType, String errStr) {
		// Passes a null Context and asyncResp false. errType ends up in V, the field the other
		// variant fills with fromPkg.
		a(null, step, null, errType, errStr, false);
	}

	/** 拉起成功。 */
	public static void a(String step, String eventResult) {
		// Follows the failure path but sets T to success and carries no package or error. The
		// finally block also ends the context here.
		try {
			a_2 t = aj.get();
			if (t == null) {
				return;
			}
			f_2 launchEv = b(t);
			launchEv.R = "pay_launch";
			launchEv.S = step;
			launchEv.T = "success";
			launchEv.Y = eventResult;
			launchEv.W = a(t);
			launchEv.X = "launch";
			a(t, launchEv);
			d();
		} catch (Throwable e) {
			Log.w("MicroMsg.SDK.PayReport", "onLaunchSuccess ex: " + e.getMessage());
		} finally {
			aj.remove();
		}
	}

	/** 拉起精细阶段：逐拉起步骤打点，可多次调用。 */
	public static void a(String step, String stepResult, JSONObject detail) {
		// Neither flushes nor removes the context, so any number of steps can be recorded before
		// the launch result.
		try {
			a_2 t = aj.get();
			if (t == null) {
				return;
			}
			f_2 r = b(t);
			r.R = "pay_launch";
			r.S = step;
			r.T = e(stepResult);
			if (detail != null) {
				r.ab = detail;
			}
			a(t, r);
		} catch (Throwable e) {
			Log.w("MicroMsg.SDK.PayReport", "onStep ex: " + e.getMessage());
		}
	}

	/** 以 pass 结果记录一个步骤。 */
	public static void d(String step) {
		// The step is recorded as pass, which e(String) maps to info.
		a(step, "pass", (JSONObject) null);
	}

	/** 上报拉起事件；首次上报时先补一条 start 事件。 */
	private static void a(a_2 t, f_2 launchRecord) {
		List<f_2> records = new ArrayList<f_2>(2);
		// as is set before emitting, so the start event is added at most once per context, even if
		// emitting later throws.
		if (!t.as) {
			t.as = true;
			f_2 start = b(t);
			start.R = "pay_launch";
			start.S = "start";
			start.T = "start";
			records.add(start);
		}
		records.add(launchRecord);
		b(records, false);
	}

	/**
	 * Returns without reporting when reporting is off or the list is empty. Reporter exceptions
	 * are logged and not rethrown.
	 */
	private static void b(List<f_2> list, boolean sync) {
		com.tencent.mm.opensdk.a.a_2 r = c();
		if (r == null || list.isEmpty()) {
			return;
		}
		try {
			r.a(list, sync);
		} catch (Throwable e) {
			Log.w("MicroMsg.SDK.PayReport", "emit ex: " + e.getMessage());
		}
	}

	private static void d() {
		com.tencent.mm.opensdk.a.a_2 r = c();
		if (r == null) {
			return;
		}
		try {
			r.flush();
		} catch (Throwable e) {
			Log.w("MicroMsg.SDK.PayReport", "flush ex: " + e.getMessage());
		}
	}

	/** 清除当前线程的支付上下文。 */
	public static void clear() {
		aj.remove();
	}

	private static String e() {
		String v = af;
		if (v == null) {
			v = "android 6.8.40";
			af = v;
		}
		return v;
	}

	/**
	 * If reading RELEASE throws, an empty string is cached and the read is not retried.
	 */
	private static String f() {
		String v = ag;
		if (v == null) {
			String s = "";
			try {
				s = Build.VERSION.RELEASE;
			} catch (Throwable ignored) {
			}
			v = s;
			ag = v;
		}
		return v;
	}

	private static int g() {
		int v = ah;
		if (v == 0) {
			int s = -1;
			try {
				s = Build.VERSION.SDK_INT;
			} catch (Throwable ignored) {
			}
			v = s;
			ah = v;
		}
		return v;
	}

	/** 首次调用时读取微信的 versionName 并缓存。 */
	private static void b(Context ctx) {
		// A null Context skips the lookup and leaves ai null, so a later call that has a Context
		// can still fill it.
		if (ai != null || ctx == null) {
			return;
		}
		String v = "";
		try {
			PackageManager pm = ctx.getPackageManager();
			if (pm != null) {
				// Flags 0 requests only basic package info. A missing package throws, and the
				// catch below leaves the empty string in place.
				PackageInfo pi = pm.getPackageInfo("com.tencent.mm",
						0);
				if (pi != null && pi.versionName != null) {
					v = pi.versionName;
				}
			}
		} catch (Throwable ignored) {
		}
		ai = v;
	}

}

/*
 * Relays engine messages from MessageCenter to two listener lists through one Handler. ready
 * registers that handler for codes 4098, 4100 to 4102 and 4105 to 4108, and attaches two inner
 * listeners to objects reached through c_2.a(). release undoes the registration. For every code
 * except 4098, the handler builds or fetches a payload and calls one method on each non-null a
 * listener. Code 4098 goes to dispatchMessage, which chooses a b listener method by arg1. Both
 * lists are created lazily by the add methods and set back to null by release.
 */
package com.baidu.platform.comapi.wnplatform.h;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.platform.comapi.map.MessageCenter;
import com.baidu.platform.comapi.walknavi.b_2;
import com.baidu.platform.comapi.walknavi.c_2;

import java.util.LinkedList;
import java.util.List;

public class e extends b_2 {

	/**
	 * Starts as null and is created on the first add. add accepts null entries, which is why every
	 * loop below skips them.
	 */
	private List<a> listeners;
	/**
	 * Follows the same lazy, null-tolerant pattern as listeners. It is read only by
	 * dispatchMessage.
	 */
	private List<b> messageListeners;

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs this object, and every case below runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4100:
				if (listeners != null) {
					Bundle bundle = new Bundle();
					// A fresh Bundle is passed to c_2.a().q().a before it reaches listeners. Each
					// listener's b gets that same Bundle instance.
					c_2.a().q().a(bundle);
					for (a listener : listeners) {
						if (listener == null) {
							continue;
						}
						listener.b(bundle);
					}
				}
				break;
			case 4101:
				if (listeners != null) {
					Bundle bundle = new Bundle();
					// The static helper receives the bundle, the constant 2, and the message's
					// arg1 and arg2.
					com.baidu.platform.comapi.walknavi.f.a.a.a(bundle, 2, msg.arg1, msg.arg2);
					for (a listener : listeners) {
						if (listener == null) {
							continue;
						}
						listener.c(bundle);
					}
				}
				break;
			case 4102:
				if (listeners != null) {
					for (a listener : listeners) {
						if (listener == null) {
							continue;
						}
						// No payload is built for 4102, so f is called with null.
						listener.f(null);
					}
				}
				break;
			case 4105:
				if (listeners != null) {
					// One array reference is fetched once and passed to every listener. A change
					// made by one listener is visible to the listeners after it.
					byte[] data = c_2.a().q().k();
					for (a listener : listeners) {
						if (listener == null) {
							continue;
						}
						listener.a(data);
					}
				}
				break;
			case 4106:
				if (listeners != null) {
					// Unlike the other cases, this bundle comes back from c_2.a().q().m() rather
					// than being created here.
					Bundle bundle = c_2.a().q().m();
					for (a listener : listeners) {
						if (listener == null) {
							continue;
						}
						listener.e(bundle);
					}
				}
				break;
			case 4107:
				if (listeners != null) {
					Bundle bundle = new Bundle();
					c_2.a().a(bundle);
					for (a listener : listeners) {
						if (listener == null) {
							continue;
						}
						listener.a(bundle);
					}
				}
				break;
			case 4108:
				if (listeners != null) {
					Bundle bundle = new Bundle();
					c_2.a().q().c(bundle);
					for (a listener : listeners) {
						if (listener == null) {
							continue;
						}
						listener.d(bundle);
					}
				}
				break;
			// 消息分发
			case 4098:
				// Only 4098 is forwarded whole. dispatchMessage then chooses the callback from
				// arg1.
				dispatchMessage(msg);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Passes fields a through f of each info object, in that order, to c_2.a().q().a. It is
	 * attached to c_2.a().y() in ready for every mode.
	 */
	private com.baidu.platform.comapi.wnplatform.j.a naviInfoListener = new com.baidu.platform.comapi.wnplatform.j.a() {
		@Override
		public void a(com.baidu.platform.comapi.wnplatform.d.a.b info) {
			c_2.a().q().a(info.a, info.b,
					info.c, info.d, info.e, info.f);
		}
	};
	/**
	 * Passes fields in the order b, a, c, d, e, g and h, with g narrowed to float. ready attaches
	 * it only for modes 1 and 3.
	 */
	private com.baidu.platform.comapi.wnplatform.b.b guidanceListener = new com.baidu.platform.comapi.wnplatform.b.b() {
		@Override
		public void a(com.baidu.platform.comapi.wnplatform.d.a.a info) {
			c_2.a().q().a(info.b,
					info.a, info.c, info.d, info.e,
					(float) info.g, info.h);
		}
	};

	@Override
	public void release() {
		// The lists are cleared before unregistering. A message already queued still reaches
		// handleMessage, finds the null guards and does nothing.
		listeners = null;
		messageListeners = null;

		MessageCenter.unregistMessage(4098, handler);
		MessageCenter.unregistMessage(4100, handler);
		MessageCenter.unregistMessage(4101, handler);
		MessageCenter.unregistMessage(4102, handler);
		MessageCenter.unregistMessage(4105, handler);
		MessageCenter.unregistMessage(4106, handler);
		MessageCenter.unregistMessage(4107, handler);
		MessageCenter.unregistMessage(4108, handler);

		// The handler field is nulled only after unregistering, because each unregister call needs
		// the same Handler instance that was registered.
		handler = null;
	}

	@Override
	public boolean ready() {
		MessageCenter.registMessage(4098, handler);
		MessageCenter.registMessage(4100, handler);
		MessageCenter.registMessage(4101, handler);
		MessageCenter.registMessage(4102, handler);
		MessageCenter.registMessage(4105, handler);
		MessageCenter.registMessage(4106, handler);
		MessageCenter.registMessage(4107, handler);
		MessageCenter.registMessage(4108, handler);

		// The mode comes from the static field a of walknavi.f.a.b. Modes 1 and 3 attach
		// guidanceListener to c_2.a().z() and c_2.a().C() respectively, and mode 2 attaches
		// nothing. Each of the three passes its own number to q().c. Any other value skips all of
		// this.
		switch (com.baidu.platform.comapi.walknavi.f.a.b.a) {
		case 1:
			c_2.a().z().a(guidanceListener);
			c_2.a().q().c(1);
			break;
		case 2:
			c_2.a().q().c(2);
			break;
		case 3:
			c_2.a().C().a(guidanceListener);
			c_2.a().q().c(3);
			break;
		default:
			break;
		}

		// naviInfoListener is attached whatever the mode, and ready always reports true.
		c_2.a().y().a(naviInfoListener);
		return true;
	}

	/**
	 * 添加一个回调监听
	 * 
	 * @param listener
	 *            要添加的回调监听
	 */
	public void a(a listener) {
		// The list is created on first use. Duplicates and null are both accepted, so the same
		// listener added twice is called twice per message.
		if (listeners == null) {
			listeners = new LinkedList<a>();
		}
		listeners.add(listener);
	}

	/**
	 * 移除一个回调监听
	 * 
	 * @param listener
	 *            要移除的回调监听
	 */
	public void b(a listener) {
		// A null list or null argument is ignored. remove takes out only the first matching entry.
		if (listeners == null || listener == null) {
			return;
		}
		listeners.remove(listener);
	}

	/**
	 * 添加一个消息监听
	 * 
	 * @param listener
	 *            要添加的消息监听
	 */
	public void a(b listener) {
		// Same lazy creation as the callback list, and the same acceptance of duplicates and null.
		if (messageListeners == null) {
			messageListeners = new LinkedList<b>();
		}
		messageListeners.add(listener);
	}

	/**
	 * 移除一个消息监听
	 * 
	 * @param listener
	 *            要移除的消息监听
	 */
	public void b(b listener) {
		// Only the first occurrence is removed, so a listener added twice stays registered once.
		if (messageListeners == null || listener == null) {
			return;
		}
		messageListeners.remove(listener);
	}

	/**
	 * 分发消息
	 */
	private void dispatchMessage(Message message) {
		// Returning here when the list is null also skips the route-bundle call in case 4, so that
		// call happens only while some message listener has been added.
		if (messageListeners == null) {
			return;
		}
		// arg1 values other than 2 to 5 fall through and are ignored.
		switch (message.arg1) {
		case 2:
			if (messageListeners != null) {
				for (b listener : messageListeners) {
					if (listener == null) {
						continue;
					}
					listener.b(message);
				}
			}
			break;
		case 3:
			if (messageListeners != null) {
				for (b listener : messageListeners) {
					if (listener == null) {
						continue;
					}
					listener.c(message);
				}
			}
			break;
		case 4:
			// Case 4 first hands getRouteBundle(1), with type 1, to c_2.a().B(). Only after that
			// call does each listener's d run.
			c_2.a().B()
					.a(getRouteBundle(1), 1);

			if (messageListeners != null) {
				for (b listener : messageListeners) {
					if (listener == null) {
						continue;
					}
					listener.d(message);
				}
			}
			break;
		case 5:
			if (messageListeners != null) {
				for (b listener : messageListeners) {
					if (listener == null) {
						continue;
					}
					listener.e(message);
				}
			}
			break;
		}
	}

	private Bundle getRouteBundle(int type) {
		// The type is passed straight through, and the returned Bundle is given back unchanged.
		return c_2.a().q().a(type);
	}
}

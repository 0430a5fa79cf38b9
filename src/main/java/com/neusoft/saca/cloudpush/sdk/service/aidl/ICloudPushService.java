/*
 * Written as the aidl tool generates it from ICloudPushService.aidl:
 * interface ICloudPushService {
 *     void disconnect(); boolean isConnected(); void heartbeat();
 *     int register(String httpURL, in RegInfo regInfo); int unregister(String httpURL, in RegInfo regInfo);
 *     int connect(String httpURL, String deviceToken, String verifyCode, boolean retry);
 *     int sendMessage(String httpURL, in Message msg); String getDeviceToken(); void setDebug(boolean debug);
 * }
 */
package com.neusoft.saca.cloudpush.sdk.service.aidl;

/**
 * Binder contract for the push service: Stub is the receiving side that decodes each call, Proxy
 * the calling side that encodes it, and both must agree on the transaction codes and on the order
 * of values in each parcel.
 */
public interface ICloudPushService extends android.os.IInterface {

	/**
	 * A service implements the nine methods on a Stub subclass; onTransact turns each incoming
	 * parcel into one call on them.
	 */
	public static abstract class Stub extends android.os.Binder implements ICloudPushService {
		/**
		 * Proxy writes this as the interface token and every Stub case checks it, so both sides
		 * must use the same string.
		 */
		private static final java.lang.String DESCRIPTOR = "com.neusoft.saca.cloudpush.sdk.service.aidl.ICloudPushService";

		/**
		 * attachInterface lets queryLocalInterface find this object, so a caller in the same
		 * process gets it directly.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, the Stub itself when it lives in this process, and
		 * otherwise a Proxy that marshals every call.
		 */
		public static ICloudPushService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ICloudPushService))) {
				return ((ICloudPushService) iin);
			}
			return new ICloudPushService.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		/**
		 * Each case reads its arguments in the order Proxy wrote them after the token; codes not
		 * listed fall through to Binder's default handling.
		 */
		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			// The platform's descriptor query; it carries no token, so none is checked.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_disconnect: {
				// Throws SecurityException when the parcel does not start with this interface's
				// token.
				data.enforceInterface(DESCRIPTOR);
				this.disconnect();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isConnected: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isConnected();
				reply.writeNoException();
				// Booleans travel as ints: 1 for true and 0 for false, read back as "not zero".
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_heartbeat: {
				data.enforceInterface(DESCRIPTOR);
				this.heartbeat();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_register: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0 = data.readString();
				// A leading int says whether a RegInfo follows: 0 means the caller passed null,
				// anything else means RegInfo.CREATOR reads its four strings.
				RegInfo _arg1 = (0 != data.readInt()) ? RegInfo.CREATOR.createFromParcel(data) : null;
				int _result = this.register(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_unregister: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0 = data.readString();
				RegInfo _arg1 = (0 != data.readInt()) ? RegInfo.CREATOR.createFromParcel(data) : null;
				int _result = this.unregister(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_connect: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0 = data.readString();
				java.lang.String _arg1 = data.readString();
				java.lang.String _arg2 = data.readString();
				// Any non-zero int means retry is true.
				boolean _arg3 = (0 != data.readInt());
				int _result = this.connect(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_sendMessage: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0 = data.readString();
				// Message writes no fields, so after the non-null flag nothing more is read.
				Message _arg1 = (0 != data.readInt()) ? Message.CREATOR.createFromParcel(data) : null;
				int _result = this.sendMessage(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getDeviceToken: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _result = this.getDeviceToken();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_setDebug: {
				data.enforceInterface(DESCRIPTOR);
				this.setDebug(0 != data.readInt());
				reply.writeNoException();
				return true;
			}
			}
			// Unknown codes go to Binder, which returns false for them.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Used for a service in another process; each method builds a data parcel, transacts,
		 * reads the reply and recycles both parcels.
		 */
		private static class Proxy implements ICloudPushService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			/** Sends one call: the arguments written by args, the reply read by the caller. */
			private android.os.Parcel call(int code, android.os.Parcel _data) throws android.os.RemoteException {
				// On success the reply belongs to the caller, who must read and recycle it; on
				// failure it is recycled here before the exception is rethrown.
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					mRemote.transact(code, _data, _reply, 0);
					// Rethrows an exception the service wrote into the reply, so failures on the
					// far side surface here.
					_reply.readException();
				} catch (android.os.RemoteException | RuntimeException e) {
					_reply.recycle();
					throw e;
				} finally {
					// Runs on success and failure alike, so a caller must not touch its data
					// parcel after passing it in.
					_data.recycle();
				}
				return _reply;
			}

			/**
			 * Every request starts with the token that the Stub checks with enforceInterface.
			 */
			private android.os.Parcel data() {
				android.os.Parcel _data = android.os.Parcel.obtain();
				_data.writeInterfaceToken(DESCRIPTOR);
				return _data;
			}

			/**
			 * Matches the Stub's reading: an int 1 followed by the object's fields, or a lone 0
			 * for null.
			 */
			private static void writeParcelable(android.os.Parcel _data, android.os.Parcelable p) {
				if ((p != null)) {
					_data.writeInt(1);
					p.writeToParcel(_data, 0);
				} else {
					_data.writeInt(0);
				}
			}

			/**
			 * Reads the single int result and recycles the reply even if the read fails, so the
			 * reply is unusable afterwards.
			 */
			private static int readInt(android.os.Parcel _reply) {
				try {
					return _reply.readInt();
				} finally {
					_reply.recycle();
				}
			}

			@Override
			public void disconnect() throws android.os.RemoteException {
				// Methods without a result recycle the reply at once.
				call(Stub.TRANSACTION_disconnect, data()).recycle();
			}

			@Override
			public boolean isConnected() throws android.os.RemoteException {
				// A reply int of 1 gives true, 0 gives false.
				return (0 != readInt(call(Stub.TRANSACTION_isConnected, data())));
			}

			@Override
			public void heartbeat() throws android.os.RemoteException {
				call(Stub.TRANSACTION_heartbeat, data()).recycle();
			}

			@Override
			public int register(java.lang.String httpURL, RegInfo regInfo) throws android.os.RemoteException {
				// The order here, URL string and then the flagged RegInfo, must match the Stub's
				// register case.
				android.os.Parcel _data = data();
				_data.writeString(httpURL);
				writeParcelable(_data, regInfo);
				return readInt(call(Stub.TRANSACTION_register, _data));
			}

			@Override
			public int unregister(java.lang.String httpURL, RegInfo regInfo) throws android.os.RemoteException {
				android.os.Parcel _data = data();
				_data.writeString(httpURL);
				writeParcelable(_data, regInfo);
				return readInt(call(Stub.TRANSACTION_unregister, _data));
			}

			@Override
			public int connect(java.lang.String httpURL, java.lang.String deviceToken, java.lang.String verifyCode,
					boolean retry) throws android.os.RemoteException {
				android.os.Parcel _data = data();
				_data.writeString(httpURL);
				_data.writeString(deviceToken);
				_data.writeString(verifyCode);
				// Sent as 1 or 0, which the Stub reads back as not-zero.
				_data.writeInt(((retry) ? (1) : (0)));
				return readInt(call(Stub.TRANSACTION_connect, _data));
			}

			@Override
			public int sendMessage(java.lang.String httpURL, Message msg) throws android.os.RemoteException {
				android.os.Parcel _data = data();
				_data.writeString(httpURL);
				writeParcelable(_data, msg);
				return readInt(call(Stub.TRANSACTION_sendMessage, _data));
			}

			@Override
			public java.lang.String getDeviceToken() throws android.os.RemoteException {
				// The string is read before finally recycles the reply.
				android.os.Parcel _reply = call(Stub.TRANSACTION_getDeviceToken, data());
				try {
					return _reply.readString();
				} finally {
					_reply.recycle();
				}
			}

			@Override
			public void setDebug(boolean debug) throws android.os.RemoteException {
				android.os.Parcel _data = data();
				_data.writeInt(((debug) ? (1) : (0)));
				call(Stub.TRANSACTION_setDebug, _data).recycle();
			}
		}

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order; both sides must use
		 * the same offsets or calls reach the wrong method.
		 */
		static final int TRANSACTION_disconnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_isConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_heartbeat = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_register = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_unregister = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_connect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_sendMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_getDeviceToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_setDebug = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
	}

	public void disconnect() throws android.os.RemoteException;

	public boolean isConnected() throws android.os.RemoteException;

	public void heartbeat() throws android.os.RemoteException;

	public int register(java.lang.String httpURL, RegInfo regInfo) throws android.os.RemoteException;

	public int unregister(java.lang.String httpURL, RegInfo regInfo) throws android.os.RemoteException;

	public int connect(java.lang.String httpURL, java.lang.String deviceToken, java.lang.String verifyCode,
			boolean retry) throws android.os.RemoteException;

	public int sendMessage(java.lang.String httpURL, Message msg) throws android.os.RemoteException;

	public java.lang.String getDeviceToken() throws android.os.RemoteException;

	public void setDebug(boolean debug) throws android.os.RemoteException;
}

/*
 * Carries four billing calls across a Binder. Each Proxy method writes the interface token and its
 * arguments into a Parcel, transacts with a fixed code, and reads back an int or a Bundle behind a
 * presence flag. Stub.onTransact reads the same fields in the same order, calls the abstract
 * method and writes the reply. asInterface chooses between the in-process object and a new Proxy,
 * so callers never build a Proxy themselves.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The Play Store's in-app billing service (API 3) as seen by IabHelper: the Binder interface
 * written out in Java, with the Stub the service side extends and the Proxy the client side uses.
 */
public interface IInAppBillingService extends IInterface {

	/** Returns 0 when the given API version and item type ("inapp" or "subs") are supported. */
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	/**
	 * Returns a Bundle with RESPONSE_CODE and, on 0, BUY_INTENT (a PendingIntent that starts the
	 * purchase screen).
	 */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) throws RemoteException;

	/**
	 * Returns a Bundle with RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST,
	 * INAPP_DATA_SIGNATURE_LIST and, when more pages follow, INAPP_CONTINUATION_TOKEN.
	 */
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	/** Returns 0 when the purchase with this token was consumed. */
	int consumePurchase(int apiVersion, String packageName, String purchaseToken)
			throws RemoteException;

	public static abstract class Stub extends Binder implements IInAppBillingService {
		/**
		 * Every Proxy call writes this first and the Stub checks it with enforceInterface, so both
		 * ends must use the same string or the call is rejected.
		 */
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		/**
		 * Transaction codes; each must equal the code the service side uses for that method, since
		 * onTransact dispatches on it.
		 */
		static final int TRANSACTION_isBillingSupported = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_consumePurchase = IBinder.FIRST_CALL_TRANSACTION + 4;

		/**
		 * Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds it
		 * when the caller and the service share a process.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local object when the service runs in this process, otherwise a Proxy; null for a
		 * null binder.
		 */
		public static IInAppBillingService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IInAppBillingService) {
				return (IInAppBillingService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				// Answers the framework's interface query with the descriptor; no token check
				// applies here.
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_isBillingSupported: {
					// Throws SecurityException when the incoming token is not DESCRIPTOR; the
					// arguments are then read in exactly the order the Proxy wrote them, the int
					// first and then the strings.
					data.enforceInterface(DESCRIPTOR);
					int result = isBillingSupported(data.readInt(), data.readString(), data.readString());
					// The no-exception marker must come before the result, because the Proxy calls
					// readException before it reads the int.
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case TRANSACTION_getBuyIntent: {
					data.enforceInterface(DESCRIPTOR);
					Bundle result = getBuyIntent(data.readInt(), data.readString(), data.readString(),
							data.readString(), data.readString());
					reply.writeNoException();
					writeBundle(reply, result);
					return true;
				}
				case TRANSACTION_getPurchases: {
					data.enforceInterface(DESCRIPTOR);
					Bundle result = getPurchases(data.readInt(), data.readString(), data.readString(),
							data.readString());
					reply.writeNoException();
					writeBundle(reply, result);
					return true;
				}
				case TRANSACTION_consumePurchase: {
					data.enforceInterface(DESCRIPTOR);
					int result = consumePurchase(data.readInt(), data.readString(), data.readString());
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Writes 1 followed by the Bundle, or 0 alone for null; readBundle reads the same flag to
		 * decide whether a Bundle follows.
		 */
		private static void writeBundle(Parcel reply, Bundle bundle) {
			if (bundle != null) {
				reply.writeInt(1);
				bundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			} else {
				reply.writeInt(0);
			}
		}

		private static class Proxy implements IInAppBillingService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
				// Both parcels come from the shared pool and go back in finally, also when
				// transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(apiVersion);
					data.writeString(packageName);
					data.writeString(type);
					// Flags 0 makes a blocking two-way call, so the reply is filled in by the time
					// transact returns.
					mRemote.transact(TRANSACTION_isBillingSupported, data, reply, 0);
					// Rethrows an exception that the service wrote into the reply, instead of
					// reading it as the result.
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
					String developerPayload) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(apiVersion);
					data.writeString(packageName);
					data.writeString(sku);
					data.writeString(type);
					data.writeString(developerPayload);
					// The argument order here (sku, type, payload) must match the reads in
					// onTransact for this code.
					mRemote.transact(TRANSACTION_getBuyIntent, data, reply, 0);
					reply.readException();
					return readBundle(reply);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type,
					String continuationToken) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(apiVersion);
					data.writeString(packageName);
					data.writeString(type);
					data.writeString(continuationToken);
					mRemote.transact(TRANSACTION_getPurchases, data, reply, 0);
					reply.readException();
					return readBundle(reply);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(apiVersion);
					data.writeString(packageName);
					data.writeString(purchaseToken);
					mRemote.transact(TRANSACTION_consumePurchase, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * A flag of 0 yields null; otherwise the Bundle is rebuilt from the rest of the reply.
			 */
			private static Bundle readBundle(Parcel reply) {
				if (reply.readInt() != 0) {
					return Bundle.CREATOR.createFromParcel(reply);
				}
				return null;
			}
		}
	}
}

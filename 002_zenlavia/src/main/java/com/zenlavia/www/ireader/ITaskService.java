/*
 * A Binder interface with one call, getPid. A service returns a Stub subclass from onBind, and a
 * client passes the IBinder it receives to asInterface. In the same process getPid runs directly;
 * across processes Proxy marshals the call, and onTransact unmarshals it and answers in the
 * service's process.
 */
package com.zenlavia.www.ireader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The demo service's interface, written by hand in the form the aidl tool gives:
 * a local Stub and a Proxy that reaches it through a Binder transaction.
 */
public interface ITaskService extends IInterface {

	int getPid() throws RemoteException;

	abstract class Stub extends Binder implements ITaskService {
		private static final String DESCRIPTOR = "com.zenlavia.www.ireader.ITaskService";
		static final int TRANSACTION_getPid = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ITaskService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Inside the service's process the binder is the Stub itself, registered by
			// attachInterface, so the call skips Parcel marshalling.
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof ITaskService) {
				return (ITaskService) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_getPid) {
				// Checks the token that Proxy writes first, rejecting a transaction meant for
				// another interface.
				data.enforceInterface(DESCRIPTOR);
				int result = getPid();
				// writeNoException pairs with readException in Proxy, and the int follows it.
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			// Unknown codes go to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ITaskService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public int getPid() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 make this a two-way call that waits for the reply.
					remote.transact(TRANSACTION_getPid, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					// Both parcels go back to the pool even when transact throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}

/*
 * Binder IPC contract for a style service that takes four strings and returns a success flag, and
 * can also be asked for a style string. Stub is the receiving side: a service subclasses it, and
 * onTransact unpacks each parcel and calls the implementation. asInterface returns the local
 * object when it is in the same process, and otherwise wraps the remote binder in Proxy, which
 * packs the arguments and blocks in transact. Both sides must agree on the descriptor, the
 * transaction codes and the order in which strings are written and read.
 */
package com.brirovio.truecaller.slide.free.screenoncall;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStylePluginService extends IInterface
{
	public static abstract class Stub extends Binder implements IStylePluginService
	{
		private static final String DESCRIPTOR = "com.brirovio.truecaller.slide.free.screenoncall.IStylePluginService";

		/**
		 * applyStyle is FIRST_CALL_TRANSACTION and getStyle is one above it, and Proxy and
		 * onTransact must use the same pair.
		 */
		static final int TRANSACTION_applyStyle = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_getStyle = (IBinder.FIRST_CALL_TRANSACTION + 1);

		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IStylePluginService asInterface(IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}

			// A non-null result means the binder lives in this process, so calls skip parceling
			// entirely.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && (iin instanceof IStylePluginService))
			{
				return (IStylePluginService) iin;
			}

			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_applyStyle:
				{
					// Rejects the call if the token at the front of the parcel does not match the
					// one Proxy writes first.
					data.enforceInterface(DESCRIPTOR);
					// The arguments are read in the same order Proxy writes them: ringtone,
					// screennfy, bg, sender.
					boolean ret = this.applyStyle(data.readString(), data.readString(), data.readString(), data.readString());
					reply.writeNoException();
					// The boolean travels as an int, 1 or 0, and Proxy treats any non-zero value
					// as true.
					reply.writeInt(ret ? 1 : 0);
					return true;
				}
				case TRANSACTION_getStyle:
				{
					data.enforceInterface(DESCRIPTOR);
					String ret = this.getStyle();
					reply.writeNoException();
					reply.writeString(ret);
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IStylePluginService
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}

			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			@Override
			public boolean applyStyle(String ringtone, String screennfy, String bg, String sender) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean ret = false;
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(ringtone);
					data.writeString(screennfy);
					data.writeString(bg);
					data.writeString(sender);
					mRemote.transact(Stub.TRANSACTION_applyStyle, data, reply, 0);
					reply.readException();
					ret = reply.readInt() == 0 ? false : true;
				}
				finally
				{
					// Both parcels go back to the pool even when transact or readException throws.
					reply.recycle();
					data.recycle();
				}
				return ret;
			}

			@Override
			public String getStyle() throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String ret = "";
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getStyle, data, reply, 0);
					reply.readException();
					ret = reply.readString();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				return ret;
			}
		}
	}

	public boolean applyStyle(String ringtonePath, String screennfy, String background, String sender) throws RemoteException;

	public String getStyle() throws RemoteException;

}

/*
 * Defines a two-call Binder interface, startProcess and stopProcess, with a hand-written Stub and
 * Proxy. A client calls asInterface on an IBinder. In the same process it gets the Stub itself;
 * otherwise it gets a Proxy that sends each call as a numbered transaction. On the receiving side,
 * onTransact checks the interface token and sends the code to the matching abstract method. Both
 * sides must agree on DESCRIPTOR and the transaction codes.
 */
package daltedex.matrix.flashlight.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProcessMain extends IInterface
{

    void startProcess() throws RemoteException;

    void stopProcess() throws RemoteException;

    abstract class Stub extends Binder implements IProcessMain
    {
        /**
         * Written as the interface token by Proxy and checked by onTransact; a caller using a
         * different string fails enforceInterface.
         */
        private static final String DESCRIPTOR = "daltedex.matrix.flashlight.bbase.IProcessMain";

        /**
         * Transaction codes sent by Proxy and matched in onTransact; the two sides must use the
         * same numbers for the same method.
         */
        static final int TRANSACTION_startProcess = 1;
        static final int TRANSACTION_stopProcess = 2;

        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IProcessMain interface,
         * generating a proxy if needed.
         */
        public static IProcessMain asInterface(IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            // queryLocalInterface finds the Stub only when it was attached in this process, so
            // local callers skip Parcel marshalling altogether.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IProcessMain)))
            {
                return ((IProcessMain) iin);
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
                // Answers the framework's descriptor query by writing DESCRIPTOR into the reply.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startProcess:
                {
                    // Rejects the call unless the data starts with the token that Proxy wrote with
                    // writeInterfaceToken.
                    data.enforceInterface(DESCRIPTOR);
                    this.startProcess();
                    // Marks the reply as successful, so the caller's readException returns without
                    // throwing.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopProcess:
                {
                    data.enforceInterface(DESCRIPTOR);

                    this.stopProcess();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IProcessMain
        {
            private IBinder remote;

            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void startProcess() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_startProcess, _data, _reply, 0);
                    // Rethrows on the caller's side any exception the remote side wrote into the
                    // reply.
                    _reply.readException();
                }
                finally
                {
                    // Recycled in finally, so both Parcels go back to the pool even when transact
                    // or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopProcess() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopProcess, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

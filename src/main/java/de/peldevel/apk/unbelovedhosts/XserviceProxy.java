/*
 * Client-side Binder proxy that turns each IHostsService call into a transaction on a remote
 * IBinder. Every method follows the same steps: obtain two Parcels, write the interface token and
 * any arguments, transact with a fixed code, read the exception header, then read the result. Both
 * parcels are recycled in finally. Boolean answers arrive as ints, and the code and argument order
 * of each call must match the receiving side exactly.
 */
package de.peldevel.apk.unbelovedhosts;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class XserviceProxy implements IHostsService {
    /**
     * The remote object every call goes through; asBinder hands it back unchanged.
     */
    private IBinder binder;

    XserviceProxy(IBinder remote) {
        this.binder = remote;
    }

    @Override
    public int checkHost(boolean count, String host) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The receiving side checks this token, so it has to be identical in every method.
            data.writeInterfaceToken("de.peldevel.apk.unbelovedhosts.IXservice");
            int i = count ? 1 : 0;
            data.writeInt(i);
            data.writeString(host);
            // Flag 0 makes this a blocking two-way call, so reply is filled when transact returns.
            this.binder.transact(14, data, reply, 0);
            // Rethrows an exception reported by the remote side before any result is read.
            reply.readException();
            int returnValue = reply.readInt();
            return returnValue;
        } finally {
            // Recycled in finally so the pooled parcels are returned even when transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    @Override
    public String getNameForUid(int uid) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("de.peldevel.apk.unbelovedhosts.IXservice");
            data.writeInt(uid);
            this.binder.transact(15, data, reply, 0);
            reply.readException();
            String returnValue = reply.readString();
            return returnValue;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String getProcessName(int pid) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("de.peldevel.apk.unbelovedhosts.IXservice");
            data.writeInt(pid);
            this.binder.transact(16, data, reply, 0);
            reply.readException();
            String str = reply.readString();
            return str;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getBlockMode() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("de.peldevel.apk.unbelovedhosts.IXservice");
            // Code 9 returns the mode as a plain int.
            this.binder.transact(9, data, reply, 0);
            reply.readException();
            int i = reply.readInt();
            return i;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isLogAllowed() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("de.peldevel.apk.unbelovedhosts.IXservice");
            this.binder.transact(2, data, reply, 0);
            reply.readException();
            int i = reply.readInt();
            if (i != 0) {
                return true;
            }
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isLogDenied() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("de.peldevel.apk.unbelovedhosts.IXservice");
            this.binder.transact(3, data, reply, 0);
            reply.readException();
            int i = reply.readInt();
            if (i != 0) {
                return true;
            }
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isLogBlacklist() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("de.peldevel.apk.unbelovedhosts.IXservice");
            this.binder.transact(4, data, reply, 0);
            reply.readException();
            int i = reply.readInt();
            if (i != 0) {
                return true;
            }
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isDisabled() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("de.peldevel.apk.unbelovedhosts.IXservice");
            this.binder.transact(5, data, reply, 0);
            reply.readException();
            int i = reply.readInt();
            if (i != 0) {
                return true;
            }
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isLogWhitelist() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("de.peldevel.apk.unbelovedhosts.IXservice");
            this.binder.transact(6, data, reply, 0);
            reply.readException();
            int i = reply.readInt();
            if (i != 0) {
                return true;
            }
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isLogRegex() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("de.peldevel.apk.unbelovedhosts.IXservice");
            this.binder.transact(7, data, reply, 0);
            reply.readException();
            int i = reply.readInt();
            if (i != 0) {
                return true;
            }
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isLogDnsFlush() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("de.peldevel.apk.unbelovedhosts.IXservice");
            this.binder.transact(8, data, reply, 0);
            reply.readException();
            int i = reply.readInt();
            if (i != 0) {
                return true;
            }
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean takeFlushRequest() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("de.peldevel.apk.unbelovedhosts.IXservice");
            this.binder.transact(10, data, reply, 0);
            reply.readException();
            int i = reply.readInt();
            if (i != 0) {
                return true;
            }
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isSettingsLoaded() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("de.peldevel.apk.unbelovedhosts.IXservice");
            this.binder.transact(11, data, reply, 0);
            reply.readException();
            int i = reply.readInt();
            if (i != 0) {
                return true;
            }
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void writeCollected() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("de.peldevel.apk.unbelovedhosts.IXservice");
            this.binder.transact(13, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void log(String message) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("de.peldevel.apk.unbelovedhosts.IXservice");
            data.writeString(message);
            // Code 1 sends only the message string and expects no result beyond the exception header.
            this.binder.transact(1, data, reply, 0);
            reply.readException();
            return;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setBlockMode(int mode) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("de.peldevel.apk.unbelovedhosts.IXservice");
            data.writeInt(mode);
            this.binder.transact(12, data, reply, 0);
            reply.readException();
            return;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String getAppLabel(String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("de.peldevel.apk.unbelovedhosts.IXservice");
            data.writeString(packageName);
            this.binder.transact(17, data, reply, 0);
            reply.readException();
            String str = reply.readString();
            return str;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}

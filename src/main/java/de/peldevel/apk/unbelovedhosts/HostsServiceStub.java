/*
 * Serves the hosts service interface over Android binder IPC. The constructor registers this
 * object under a fixed interface descriptor. asInterface gives a client either that same object,
 * when the binder lives in its own process, or an XserviceProxy wrapping a remote binder.
 * onTransact unpacks each numbered request from the incoming parcel, calls the matching abstract
 * IHostsService method that a concrete subclass supplies, and writes the outcome into the reply.
 * Codes, argument order and reply layout must stay in step with the proxy side.
 */
package de.peldevel.apk.unbelovedhosts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Abstract because the service methods themselves come from a subclass; Binder provides the
 * transport and dispatch into onTransact.
 */
public abstract class HostsServiceStub extends Binder implements
	IHostsService
{
	public HostsServiceStub(){
		// Registering the descriptor lets queryLocalInterface on this binder return this object,
		// so in-process callers skip parceling entirely.
		this.attachInterface(this, "de.peldevel.apk.unbelovedhosts.IXservice");
	}
	
	
	
	/**
	 * Cast an IBinder object into an Service interface, generating a proxy if needed.
	 */
	public static IHostsService asInterface(IBinder obj){
		
		// A null binder gives a null service, so callers must check the result before use.
		if (obj == null)
			return null;
		
		IInterface iin = obj.queryLocalInterface("de.peldevel.apk.unbelovedhosts.IXservice");
		// The local object is only taken when it both matches the descriptor and implements
		// IHostsService; calls then run directly without transactions.
		if (iin!=null && (iin instanceof IHostsService)){
			return (IHostsService) iin;
		}
		// Any other binder is treated as remote and wrapped, so each call becomes a transaction
		// handled by onTransact in the owning process.
		return new XserviceProxy(obj);
		
	}

	@Override
	public IBinder asBinder(){
		
		return this;
		
	}

	/**
	 * Process requests made via IPC to the stub from the proxy. The codes
	 * have to match the ones used by the proxy.
	 */
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		
		// Codes don't follow method order: 1 is log and 9 is getBlockMode. Each must
		// equal the proxy's code for the same method.
		switch (code){
		
		case IBinder.INTERFACE_TRANSACTION:
			// Answers descriptor queries with the same string registered in the constructor.
			reply.writeString("de.peldevel.apk.unbelovedhosts.IXservice");
			return true;
	
		case 1:
			// The caller writes the descriptor first; enforceInterface reads and checks it,
			// throwing a SecurityException on mismatch before any method runs.
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			this.log(data.readString());
			// Void calls still write the no-exception marker, so the caller can read a clean
			// status from the reply.
			reply.writeNoException();
			return true;
		case 2:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			boolean result_isLogAllowed = this.isLogAllowed();
			reply.writeNoException();
			// Booleans cross the parcel as ints, 1 for true and 0 for false; for example a
			// disabled service gives 1.
			reply.writeInt(result_isLogAllowed?1:0);
			return true;
		case 3:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			boolean result_isLogDenied = this.isLogDenied();
			reply.writeNoException();
			reply.writeInt(result_isLogDenied?1:0);
			return true;
		case 4:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			boolean result_isLogBlacklist = this.isLogBlacklist();
			reply.writeNoException();
			reply.writeInt(result_isLogBlacklist?1:0);
			return true;
		case 5:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			boolean result_isDisabled = this.isDisabled();
			reply.writeNoException();
			reply.writeInt(result_isDisabled?1:0);
			return true;
		case 6:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			boolean result_isLogWhitelist = this.isLogWhitelist();
			reply.writeNoException();
			reply.writeInt(result_isLogWhitelist?1:0);
			return true;
		case 7:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			boolean result_isLogRegex = this.isLogRegex();
			reply.writeNoException();
			reply.writeInt(result_isLogRegex?1:0);
			return true;
		case 8:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			boolean result_isLogDnsFlush = this.isLogDnsFlush();
			reply.writeNoException();
			reply.writeInt(result_isLogDnsFlush?1:0);
			return true;
		case 10:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			boolean result_takeFlushRequest = this.takeFlushRequest();
			reply.writeNoException();
			reply.writeInt(result_takeFlushRequest?1:0);
			return true;
		case 11:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			boolean result_isSettingsLoaded = this.isSettingsLoaded();
			reply.writeNoException();
			reply.writeInt(result_isSettingsLoaded?1:0);
			return true;
		case 9:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			int result_getBlockMode = this.getBlockMode();
			reply.writeNoException();
			reply.writeInt(result_getBlockMode);
			return true;
		case 12:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			int mode;
			mode = data.readInt();
			// setBlockMode returns nothing, so the reply carries only the status marker and no
			// value.
			this.setBlockMode(mode);
			reply.writeNoException();
			return true;
		case 13:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			this.writeCollected();
			reply.writeNoException();
			return true;
		case 14:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			boolean count;
			// Arguments are read in the order the proxy wrote them, count then host. Any
			// nonzero int reads as true.
			count = (0!=data.readInt());
			java.lang.String host;
			host = data.readString();
			int result_checkHost = this.checkHost(count, host);
			reply.writeNoException();
			reply.writeInt(result_checkHost);
			return true;
		case 15:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			int uid;
			uid = data.readInt();
			java.lang.String result_getNameForUid = this.getNameForUid(uid);
			reply.writeNoException();
			// The name string is written as is, and a null return reaches the caller as null.
			reply.writeString(result_getNameForUid);
			return true;
		case 16:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			int pid;
			pid = data.readInt();
			java.lang.String result_getProcessName = this.getProcessName(pid);
			reply.writeNoException();
			reply.writeString(result_getProcessName);
			return true;
		case 17:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			java.lang.String packageName;
			packageName = data.readString();
			java.lang.String result_getAppLabel = this.getAppLabel(packageName);
			reply.writeNoException();
			reply.writeString(result_getAppLabel);
			return true;
		}
		// Codes not handled above, including unknown ones, go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
		
	}
	
}

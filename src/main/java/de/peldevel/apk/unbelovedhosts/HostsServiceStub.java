package de.peldevel.apk.unbelovedhosts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service-side Binder: subclasses implement the IHostsService methods, and this class unpacks
 * parcels into those calls.
 */
public abstract class HostsServiceStub extends Binder implements
	IHostsService
{
	public HostsServiceStub(){
		// The same descriptor string is used in attachInterface, queryLocalInterface,
		// enforceInterface and the proxy. A mismatch makes calls be rejected or go through the
		// proxy.
		this.attachInterface(this, "de.peldevel.apk.unbelovedhosts.IXservice");
	}
	
	
	
	/**
	 * Cast an IBinder object into an Service interface, generating a proxy if needed.
	 */
	public static IHostsService asInterface(IBinder obj){
		
		if (obj == null)
			return null;
		
		// In the same process the local object is returned and calls skip parceling. Otherwise a
		// proxy wraps the remote binder.
		IInterface iin = obj.queryLocalInterface("de.peldevel.apk.unbelovedhosts.IXservice");
		if (iin!=null && (iin instanceof IHostsService)){
			return (IHostsService) iin;
		}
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
		
		// Codes don't follow method order: 1 is removeHost and 9 is getBlockedCount. Each must
		// equal the proxy's code for the same method.
		switch (code){
		
		case IBinder.INTERFACE_TRANSACTION:
			reply.writeString("de.peldevel.apk.unbelovedhosts.IXservice");
			return true;
	
		case 1:
			// enforceInterface throws a SecurityException when the caller wrote a different
			// descriptor.
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			this.removeHost(data.readString());
			// writeNoException comes before any result, so the proxy can read the exception header
			// first.
			reply.writeNoException();
			return true;
		case 2:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			boolean result_isLoaded = this.isLoaded();
			reply.writeNoException();
			// Booleans travel as int 1 or 0.
			reply.writeInt(result_isLoaded?1:0);
			return true;
		case 3:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			boolean result_isReloading = this.isReloading();
			reply.writeNoException();
			reply.writeInt(result_isReloading?1:0);
			return true;
		case 4:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			boolean result_isEnabled = this.isEnabled();
			reply.writeNoException();
			reply.writeInt(result_isEnabled?1:0);
			return true;
		case 5:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			boolean result_isCollecting = this.isCollecting();
			reply.writeNoException();
			reply.writeInt(result_isCollecting?1:0);
			return true;
		case 6:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			boolean result_isNotifying = this.isNotifying();
			reply.writeNoException();
			reply.writeInt(result_isNotifying?1:0);
			return true;
		case 7:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			boolean result_isRunning = this.isRunning();
			reply.writeNoException();
			reply.writeInt(result_isRunning?1:0);
			return true;
		case 8:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			boolean result_isUpdating = this.isUpdating();
			reply.writeNoException();
			reply.writeInt(result_isUpdating?1:0);
			return true;
		case 10:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			boolean result_isLocked = this.isLocked();
			reply.writeNoException();
			reply.writeInt(result_isLocked?1:0);
			return true;
		case 11:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			boolean result_clearHosts = this.clearHosts();
			reply.writeNoException();
			reply.writeInt(result_clearHosts?1:0);
			return true;
		case 9:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			int result_getBlockedCount = this.getBlockedCount();
			reply.writeNoException();
			reply.writeInt(result_getBlockedCount);
			return true;
		case 12:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			int mode;
			mode = data.readInt();
			this.setBlockMode(mode);
			reply.writeNoException();
			return true;
		case 13:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			this.refresh();
			reply.writeNoException();
			return true;
		case 14:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			boolean insert;
			// Arguments are read in the order the proxy wrote them, insert then hostString. Any
			// nonzero int reads as true.
			insert = (0!=data.readInt());
			java.lang.String hostString;
			hostString = data.readString();
			int result_addEntry = this.addEntry(insert, hostString);
			reply.writeNoException();
			reply.writeInt(result_addEntry);
			return true;
		case 15:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			int num;
			num = data.readInt();
			java.lang.String result_getHost = this.getHost(num);
			reply.writeNoException();
			reply.writeString(result_getHost);
			return true;
		case 16:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			int detailNum;
			detailNum = data.readInt();
			java.lang.String result_getHostDetail = this.getHostDetail(detailNum);
			reply.writeNoException();
			reply.writeString(result_getHostDetail);
			return true;
		case 17:
			data.enforceInterface("de.peldevel.apk.unbelovedhosts.IXservice");
			java.lang.String hostStr;
			hostStr = data.readString();
			java.lang.String result_lookupHost = this.lookupHost(hostStr);
			reply.writeNoException();
			reply.writeString(result_lookupHost);
			return true;
		}
		// Unknown codes go to Binder's default handling, which returns false for them.
		return super.onTransact(code, data, reply, flags);
		
	}
	
}

package de.peldevel.apk.unbelovedhosts;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Communications interface between app process and hosts service.
 */
public interface IHostsService extends IInterface {

	/**
	 * Each method is reached through a fixed transaction code in HostsServiceStub, e.g. isLoaded
	 * 2, removeHost 1. The codes, not the order here, have to match the proxy.
	 */
	public boolean isLoaded() throws RemoteException;

	public boolean isReloading() throws RemoteException;
	
	public boolean isEnabled() throws RemoteException;
	
	public boolean isCollecting() throws RemoteException;
	
	public boolean isNotifying() throws RemoteException;
	
	public boolean isRunning() throws RemoteException;
	
	public boolean isUpdating() throws RemoteException;
	
	public boolean isLocked() throws RemoteException;
	
	public boolean clearHosts() throws RemoteException;
	
	public int getBlockedCount() throws RemoteException;
	
	public void setBlockMode(int mode) throws RemoteException;
	
	public void refresh() throws RemoteException;
	
	/**
	 * insert travels as an int, 0 or 1.
	 */
	public int addEntry(boolean insert, String hostString) throws RemoteException;

	public String getHost(int num) throws RemoteException;
	
	public String getHostDetail(int num) throws RemoteException;

	public String lookupHost(String hostStr) throws RemoteException;

	public void removeHost(String pkg) throws RemoteException;

}

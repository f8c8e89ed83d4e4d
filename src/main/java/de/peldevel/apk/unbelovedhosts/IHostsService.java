package de.peldevel.apk.unbelovedhosts;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Communications interface between app process and hosts service.
 */
public interface IHostsService extends IInterface {

	/**
	 * Each method is reached through a fixed transaction code in HostsServiceStub, e.g. isLogAllowed
	 * 2, log 1. The codes, not the order here, have to match the proxy.
	 */
	public boolean isLogAllowed() throws RemoteException;

	public boolean isLogDenied() throws RemoteException;
	
	public boolean isLogBlacklist() throws RemoteException;
	
	public boolean isDisabled() throws RemoteException;
	
	public boolean isLogWhitelist() throws RemoteException;
	
	public boolean isLogRegex() throws RemoteException;
	
	public boolean isLogDnsFlush() throws RemoteException;
	
	public boolean takeFlushRequest() throws RemoteException;
	
	public boolean isSettingsLoaded() throws RemoteException;
	
	public int getBlockMode() throws RemoteException;
	
	public void setBlockMode(int mode) throws RemoteException;
	
	public void writeCollected() throws RemoteException;
	
	/**
	 * count travels as an int, 0 or 1.
	 */
	public int checkHost(boolean count, String host) throws RemoteException;

	public String getNameForUid(int uid) throws RemoteException;
	
	public String getProcessName(int pid) throws RemoteException;

	public String getAppLabel(String packageName) throws RemoteException;

	public void log(String message) throws RemoteException;

}

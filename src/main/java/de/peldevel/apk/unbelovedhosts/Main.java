/*
 * Drives the main screen: a list activity that shows the stored host-source entries, wires the
 * menus and click listeners, and opens the child screens. onCreate prepares the data folders,
 * paths, licence state and the saved source list. onResume rebuilds the list and refreshes
 * HostsManager views, and it starts loading unless the user is returning from a child screen; it
 * then checks the hook framework and module. The source list lives in the static urlList, which is
 * read from and written to a serialized file named after the app label; each preference flag adds
 * its default entries once. Many fields are static so that listener classes and the static helpers
 * share one state.
 */
package de.peldevel.apk.unbelovedhosts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.peldevel.apk.unbelovedhosts.dialog.ChangelogDialog;
import de.peldevel.apk.unbelovedhosts.dialog.WarningDialog;
import de.peldevel.apk.unbelovedhosts.donate.LicenseChecker;
import de.peldevel.apk.unbelovedhosts.donate.LicenseVerifier;
import de.peldevel.apk.unbelovedhosts.adapter.EntryAdapter;
import de.peldevel.apk.unbelovedhosts.adapter.HostEntry;
import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;
import de.peldevel.apk.unbelovedhosts.system.ThemeUtils.IconManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Main extends ListActivity
{

	/**
	 * Set in onCreate; saveUrls and log are static and need this context to build paths, so they
	 * must not run before onCreate has assigned it.
	 */
	static Context appContext = null;
	public static String appLabel;
	public static String packageName;

	/**
	 * Path of a hosts text file inside the cache directory, built once in onCreate.
	 */
	static String hostsFilePath;

	static TextView countView;

	static ArrayList hostList = null;
	/**
	 * -1 is the starting value; this class only declares the field and never changes it.
	 */
	static int batchStartCount = -1;
	static final Handler handler = new Handler();
	/**
	 * Shares the static Handler above.
	 */
	static final Runnable refreshTask = new MainCountUpdater();
	public static Drawable greenIcon = null;
	public static Drawable blueIcon = null;
	/**
	 * Made fully transparent in onCreate.
	 */
	public static Drawable emptyIcon = null;

	private Intent aboutIntent;
	private Intent settingsIntent;
	private Intent logfileIntent;
	private Intent listsIntent;
	private Intent collectedIntent;
	private Intent moreIntent;

	/**
	 * Reset to -1 on the new-host menu path before Details starts.
	 */
	static int detailsIndex = -1;
	static boolean advancedMode = false;
	static boolean settingsOpened = false;
	/**
	 * Holds the list id (3, 4 or 5) chosen in the menu, set just before Lists starts.
	 */
	public static int selectedList = -1;
	/**
	 * Scroll position captured in onPause and restored by refreshList; -1 means none was captured.
	 */
	int listPosition = -1;
	static boolean xposedHookOk = false;
	/**
	 * Replaced wholesale by loadUrls; saveUrls serializes whatever list it holds at that moment.
	 */
	static ArrayList urlList = new ArrayList();

	/**
	 * Ids ending in "Alt" belong to overflow items that are always added; the others appear as
	 * action-bar items only on larger screens from API 11. Paired ids lead to the same action in
	 * onOptionsItemSelected.
	 */
	final int menuListsId = 1;
	final int moreId = 10;
	final int blackId = 11;
	final int whiteId = 12;
	final int regexId = 13;
	final int logfileId = 2;
	final int collectedAltId = 3;
	final int listsAltId = 4;
	final int moreAltId = 40;
	final int blackAltId = 41;
	final int whiteAltId = 42;
	final int regexAltId = 43;
	final int collectedId = 5;
	final int clearId = 6;
	final int newHostId = 7;
	final int settingsId = 8;
	final int aboutId = 9;
	final int exitId = 100;

	/**
	 * Each open method sets one of these flags before it starts a child activity. onResume skips
	 * HostsManager.startLoading while any flag is set, then clears them all, so only a fresh
	 * resume triggers a load.
	 */
	boolean detailsOpened = false;
	boolean aboutOpened = false;
	boolean logfileOpened = false;
	boolean collectedOpened = false;
	boolean moreOpened = false;
	boolean listOpened = false; //black, white or regex list opened

	/**
	 * Lets onPrepareOptionsMenu skip the vibration for the first preparation, which is not a user
	 * press.
	 */
	boolean firstMenuPrepare = true;
	/**
	 * Cached reflective handle to invalidateOptionsMenu, looked up once and reused on later
	 * resumes.
	 */
	Method invalidateMenu = null;
	boolean flag = false;

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		IconManager.applyActionBarIcon( this );
		setContentView( R.layout.main );

		// From API 14 the action bar shows the icon, so the in-layout header is hidden; older
		// versions draw the active icon to the left of the header text instead.
		if( SystemUtils.getSdkVersion() >= 14 )
		{
			( (TextView) findViewById( R.id.heeeader ) ).setVisibility( View.GONE );
		}
		else
		{
			( (TextView) findViewById( R.id.heeeader ) )
					.setCompoundDrawablesWithIntrinsicBounds(
							IconManager.getActiveIconResource( this ), 0, 0, 0 );
		}

		// Static fields are assigned before anything that reads them: loadUrls and saveUrls build
		// their file path from appLabel.
		appContext = this;
		appLabel = appContext.getString( appContext.getApplicationInfo().labelRes );
		packageName = appContext.getPackageName();

		//failed to recognize folder "files"?
		try
		{
			// Each folder check creates the missing directory under dataDir with read and write
			// for the owner only and execute for everyone (ownerOnly false). Any error is
			// swallowed and startup goes on.
			if( !getFilesDir().isDirectory() )
			{
				final File f = new File( getApplicationInfo().dataDir
						+ File.separator + "files" );
				f.mkdir();
				f.setReadable( true, true );
				f.setWritable( true, true );
				f.setExecutable( true, false );
			}
		}
		catch( Throwable e )
		{
		}

		//failed to recognize folder "cache"?
		try
		{
			if( !getCacheDir().isDirectory() )
			{
				final File f = new File( getApplicationInfo().dataDir
						+ File.separator + "cache" );
				f.mkdir();
				f.setReadable( true, true );
				f.setWritable( true, true );
				f.setExecutable( true, false );
			}
		}
		catch( Throwable e )
		{
		}

		//failed to recognize folder "shared_prefs"?
		try
		{
			// Unlike the other two, shared_prefs has no framework getter, so its path is built by
			// hand for both the check and the creation.
			if( !( new File( getApplicationInfo().dataDir
					+ File.separator + "shared_prefs" ) ).isDirectory() )
			{
				final File f = new File( getApplicationInfo().dataDir
						+ File.separator + "shared_prefs" );
				f.mkdir();
				f.setReadable( true, true );
				f.setWritable( true, true );
				f.setExecutable( true, false );
			}
		}
		catch( Throwable e )
		{
		}

		hostsFilePath = getCacheDir().getAbsolutePath() + File.separator
				+ "UnbelovedHosts" + "-" + "hosts" + ".txt";

		// HostsManager's directories must be set before the licence checks and before any loading
		// that onResume starts.
		HostsManager.dataDir = appContext.getApplicationInfo().dataDir;
		HostsManager.hostsDir = appContext.getFilesDir().getAbsolutePath() + File.separator;

		new LicenseVerifier( appContext ).checkLicenseFiles();
		// The second licence check runs only while the first has not turned AppConstants.enabled
		// on.
		if( !AppConstants.enabled )
			new LicenseChecker( appContext ).checkLicense();

		// Build time is the modification time of the dex entry inside the installed APK; if the
		// lookup fails, buildDate stays 0.
		long buildDate = 0L;
		try
		{
			final ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo( appContext.getPackageName(), 0 );
			final ZipFile zf = new ZipFile( ai.sourceDir );
			ZipEntry ze = zf.getEntry( "classes.dex" );
			buildDate = ze.getTime();
			zf.close();
		}
		catch( Exception e )
		{
		}

		//shift the build time from GMT+1 to the local time zone
		buildDate += TimeZone.getDefault().getOffset( buildDate ) - 3600000;
		final String buildTime = DateFormat.getDateTimeInstance( DateFormat.MEDIUM,
				DateFormat.MEDIUM, Locale.getDefault() ).format( buildDate );
		log( "[BUILD] " + buildTime, true );

		final TextView head_l = (TextView) findViewById( R.id.head_L );
		final TextView head_r = (TextView) findViewById( R.id.head_R );

		// Without the enabled state both header labels stay invisible but keep their space.
		if( !AppConstants.enabled )
		{
			head_l.setVisibility( View.INVISIBLE );
			head_r.setVisibility( View.INVISIBLE );
		}
		else
		{
			head_l.setVisibility( View.VISIBLE );
			head_r.setVisibility( View.VISIBLE );
		}

		final Button but_batch = (Button) findViewById( R.id.but_batch );

		if( !AppConstants.enabled )
		{
			// Collapsing the height to 1 pixel makes the hidden button take no visible room; a
			// plain INVISIBLE would keep its full height.
			but_batch.setVisibility( View.INVISIBLE );
			but_batch.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 1 ) );
		}
		else
		{
			but_batch.setVisibility( View.VISIBLE );
			but_batch.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
		}
		// The listener is attached in both states, though the button can only be pressed when it
		// is shown.
		but_batch.setOnClickListener( new MainBatchQuestListener( this ) );

		countView = (TextView) findViewById( R.id.textView_countMain );

		//load list icons
		try
		{
			greenIcon = appContext.getResources().getDrawable( R.drawable.r_green );
			blueIcon = appContext.getResources().getDrawable( R.drawable.r_blue );
			emptyIcon = appContext.getResources().getDrawable( R.drawable.empty );
			emptyIcon.setAlpha( 0 );
		}
		catch( Throwable e )
		{
		}

		// loadUrls returns true when it created a new list or added defaults, and only then is the
		// file rewritten.
		if( loadUrls() )
			saveUrls();

		// In the enabled state add_txt is removed from the layout. Otherwise it gets click and
		// long-click listeners.
		if( AppConstants.enabled )
		{
			findViewById( R.id.add_txt ).setVisibility( View.GONE );
		}
		else
		{
			findViewById( R.id.add_txt ).setOnClickListener( new MainBlockerClickListener( this ) );

			findViewById( R.id.add_txt ).setOnLongClickListener( new MainBlockerLongClickListener( this ) );
		}

		// Only re-shows add_txt when the branch above did not remove it.
		if( findViewById( R.id.add_txt ).getVisibility() != View.GONE )
			findViewById( R.id.add_txt ).setVisibility( View.VISIBLE );

		( (TextView) findViewById( R.id.heeeader ) )
				.setOnClickListener( new MainHeaderClickListener( this ) );

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// invalidateOptionsMenu exists only from API 11, so it is reached by reflection. This
		// forces onCreateOptionsMenu to run again, for example after a settings change to the
		// collected-hosts option.
		if( SystemUtils.getSdkVersion() > 10 )
		{
			try
			{
				if( invalidateMenu == null )
					invalidateMenu = Activity.class.getDeclaredMethod( "invalidateOptionsMenu" );
				invalidateMenu.invoke( this );
			}
			catch( Throwable e )
			{
			}
		}
		// The list is rebuilt before HostsManager refreshes its views, so those views see the new
		// adapter.
		refreshList();

		HostsManager.refreshViews();

		if( !AppConstants.updating &&
				!detailsOpened && !aboutOpened && !settingsOpened && !logfileOpened && !collectedOpened && !moreOpened && !listOpened )
			HostsManager.startLoading( appContext );

		detailsOpened = false;
		aboutOpened = false;
		settingsOpened = false;
		logfileOpened = false;
		collectedOpened = false;
		moreOpened = false;
		listOpened = false;
		// Runs on every resume, so its dialogs can appear again after each return to this screen.
		checkXposed();

		// The changelog appears only when isUpdated reports a change. The warning dialog is
		// created and shown on every resume.
		final ChangelogDialog changelog = new ChangelogDialog( appContext );
		if( changelog.isUpdated() )
			changelog.show();

		new WarningDialog( appContext ).show();
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		super.onCreateOptionsMenu( menu );

		final SharedPreferences appPrefs = getSharedPreferences(
				AppConstants.prefsName, MODE_WORLD_READABLE );

		final boolean showCollected = appPrefs.getBoolean(
				"settings__coll", false );

		// The collected item is shown as an action only when the setting is on, the API level is
		// at least 11 and the screen diagonal is over 4. It still gets its overflow duplicate
		// further down when the setting is on.
		if( showCollected && SystemUtils.getSdkVersion() >= 11 && SystemUtils.getScreenDiagonal( appContext ) > 4f )
		{
			final MenuItem collectedItem = menu.add( 0, collectedId, 0,
					getString( R.string.menu__collected ) );

			try
			{
				// SHOW_AS_ACTION_ALWAYS and setShowAsAction are looked up by reflection because
				// they are missing before API 11. If the lookup fails, the item stays a plain menu
				// item.
				final Field f = MenuItem.class.getField( "SHOW_AS_ACTION_ALWAYS" );
				final Method m =
						MenuItem.class.getMethod( "setShowAsAction", int.class );
				m.invoke( collectedItem, f.get( null ) );
			}
			catch( Throwable e )
			{
			}

			collectedItem.setIcon( R.drawable.m_lists );
		}

		if( AppConstants.enabled && SystemUtils.getSdkVersion() >= 11 && SystemUtils.getScreenDiagonal( appContext ) > 4f )
		{
			final SubMenu sub = menu.addSubMenu( 0, menuListsId, 0, getString( R.string.menu__lists ) );
			sub.add( 0, moreId, 0, getString( R.string.menu__more ) );
			sub.add( 0, blackId, 0, getString( R.string.menu__black ) );
			sub.add( 0, whiteId, 0, getString( R.string.menu__white ) );
			sub.add( 0, regexId, 0, getString( R.string.menu__regex ) );

			// getItem returns the submenu's own entry in the parent menu, and that entry is the
			// one promoted to the action bar.
			final MenuItem item = sub.getItem();
			try
			{
				final Field f = MenuItem.class.getField( "SHOW_AS_ACTION_ALWAYS" );
				final Method m =
						MenuItem.class.getMethod( "setShowAsAction", int.class );
				m.invoke( item, f.get( null ) );
			}
			catch( Throwable e )
			{
			}

			item.setIcon( R.drawable.m_help );
		}

		menu.add( 0, logfileId, 0,
				getString( R.string.menu__logfile ) );

		// The overflow copy uses collectedAltId so it does not clash with the action item's id.
		if( showCollected )
		{
			menu.add( 0, collectedAltId, 0,
					getString( R.string.menu__collected ) );
		}

		menu.add( 0, clearId, 0,
				getString( R.string.menu__clear ) );

		if( AppConstants.enabled )
		{
			final SubMenu sub2 = menu.addSubMenu( 0, listsAltId, 0, getString( R.string.menu__lists ) );
			sub2.add( 0, moreAltId, 0, getString( R.string.menu__more ) );
			sub2.add( 0, blackAltId, 0, getString( R.string.menu__black ) );
			sub2.add( 0, whiteAltId, 0, getString( R.string.menu__white ) );
			sub2.add( 0, regexAltId, 0, getString( R.string.menu__regex ) );
		}

		menu.add( 0, settingsId, 0,
				getString( R.string.menu__settings ) );

		if( AppConstants.enabled )
		{
			menu.add( 0, newHostId, 0,
					getString( R.string.menu__newhost ) );
		}

		menu.add( 0, aboutId, 0,
				getString( R.string.menu__about ) );

		menu.add( 0, exitId, 0,
				getString( R.string.menu__exit ) );

		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		SystemUtils.vibrateIfEnabled( appContext );

		// The submenu parent ids (menuListsId, listsAltId) have no case here and fall to default.
		// A submenu opens on its own, and its child ids are handled below.
		switch( item.getItemId() )
		{
		case moreId:
		case moreAltId:
			openMore();
			return true;
		case blackId:
		case blackAltId:
			// The list ids 3, 4 and 5 are stored in selectedList by openList.
			openList( 3 );
			return true;
		case whiteId:
		case whiteAltId:
			openList( 4 );
			return true;
		case regexId:
		case regexAltId:
			openList( 5 );
			return true;
		case collectedId:
		case collectedAltId:
			openCollected();
			return true;
		case logfileId:
			openLogfile();
			return true;
		case clearId:
			confirmClear();
			return true;
		case newHostId: //new custom host entry
			openDetails();
			return true;
		case settingsId:
			openSettings();
			return true;
		case aboutId: //about
			openAbout();
			return true;
		case exitId: //exit
			confirmClose();
			return true;
		// Tapping the action-bar home icon opens the about screen.
		case android.R.id.home: //icon pressed, open about window
			openAbout();
			return true;
		default:
			return super.onOptionsItemSelected( item );
		}

	}

	@Override
	public boolean onPrepareOptionsMenu( Menu menu )
	{
		// The first preparation happens when the menu is built, not by the user, so only later
		// ones vibrate as press feedback.
		if( firstMenuPrepare )
			firstMenuPrepare = false;
		else
			SystemUtils.vibrateIfEnabled( appContext );

		return true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		listPosition = -1;
		try
		{
			final ListView list = (ListView) findViewById( android.R.id.list );
			// Example with 20 items: if rows 5 to 9 are visible, 5 is kept and the list returns to
			// the same top row. If rows 15 to 19 are visible, 19 is kept so that restoring selects
			// the true last row and the list stays scrolled to the end.
			if( list.getLastVisiblePosition() != list.getCount() - 1 ) //not last position: use upper one
				listPosition = list.getFirstVisiblePosition();
			else
				listPosition = list.getLastVisiblePosition();
		}
		catch( Exception e )
		{
		}

		// The argument 2 is passed on to HostsManager.reloadSettings as given.
		HostsManager.reloadSettings( appContext, 2 );
	}

	private void refreshList()
	{
		// Clearing the adapter first makes the list drop its old views before the new adapter over
		// urlList is set.
		setListAdapter( null );
		setListAdapter( new EntryAdapter(
				appContext, R.layout.main_items, urlList ) );
		final ListView list = (ListView) findViewById( android.R.id.list );
		list.setTextFilterEnabled( true );
		try
		{
			// If a selection throws, the next try steps one row back, and then two; if all three
			// fail the list keeps its default position. A listPosition of -1 is passed as is.
			list.setSelection( listPosition );
		}
		catch( Exception e )
		{
			try
			{
				list.setSelection( listPosition - 1 ); //last position failure
			}
			catch( Exception f )
			{
				try
				{
					list.setSelection( listPosition - 2 ); //last position failure
				}
				catch( Exception g )
				{
				}
			}
		}

		// Listeners are attached again after each rebuild, since refreshList runs on every resume.
		list.setLongClickable( true );
		list.setOnItemLongClickListener( new MainItemLongClickListener( this ) );
		list.setOnItemClickListener( new MainItemClickListener( this ) );
	}

	private void openMore()
	{
		log( "[openMore]" );
		// The flag stops onResume from starting a reload when this screen returns from More.
		moreOpened = true;

		// open more url list
		moreIntent = new Intent( getApplicationContext(), More.class );
		startActivity( moreIntent );
	}

	private void openList( int listId )
	{
		log( "[openList] " + listId );
		listOpened = true;

		// Set before startActivity, so the value is already in place when Lists starts.
		selectedList = listId;

		// open black/white/regex list
		listsIntent = new Intent( getApplicationContext(), Lists.class );
		startActivity( listsIntent );
	}

	private void openCollected()
	{
		log( "[openCollected]" );
		collectedOpened = true;

		// open collected hosts list
		collectedIntent = new Intent( getApplicationContext(),
				Collected.class );
		startActivity( collectedIntent );
	}

	private void openSettings()
	{
		log( "[openSettings]" );
		settingsOpened = true;

		settingsIntent =
				new Intent( getApplicationContext(), Settings.class );
		startActivity( settingsIntent );
	}

	private void openLogfile()
	{
		log( "[showLogfile]" );
		logfileOpened = true;

		// Unlike the other open methods, this one keeps the logfile intent and reuses it on later
		// calls.
		if( logfileIntent == null )
			logfileIntent =
					new Intent( getApplicationContext(), Logfile.class );
		startActivity( logfileIntent );
	}

	// stays false unless replaced by the Xposed hook
	private boolean checkXposedHook_enabled()
	{
		boolean is_active = false;

		return is_active;
	}

	// stays 0 unless replaced by the Xposed hook
	private int checkXposedHook_version()
	{
		int version = 0;

		return version;
	}

	private void checkXposed()
	{
		// Cleared at the start of each check, so it ends true only when all steps pass.
		xposedHookOk = false; //reset to default

		String installedVersion = "";
		boolean hasFrame = false;
		boolean hasVersion = false;
		// getPackageInfo throws when the package is absent, and the catch leaves the flags false.
		// Because all three lookups share one try, a missing package also skips the version
		// checks.
		try
		{
			hasFrame = appContext.getPackageManager().getPackageInfo( "de.robv.android.xposed.installer", 0 ).packageName
					.equals( "de.robv.android.xposed.installer" );
			hasVersion = getPackageManager().getPackageInfo( "de.robv.android.xposed.installer", 0 ).versionCode >= 25;
			installedVersion = appContext.getPackageManager().getPackageInfo( "de.robv.android.xposed.installer", 0 ).versionName;
		}
		catch( Exception e )
		{
		}

		// When the first installer package is not found, the alternative manager package is
		// checked with its own version threshold.
		if( !hasFrame )
		{
			try
			{
				if( appContext.getPackageManager().getPackageInfo( "pro.burgerz.wsm.manager", 0 ).packageName
						.equals( "pro.burgerz.wsm.manager" ) )
					hasFrame = true;
				if( getPackageManager().getPackageInfo( "pro.burgerz.wsm.manager", 0 ).versionCode >= 212 )
					hasVersion = true;
				installedVersion = appContext.getPackageManager().getPackageInfo( "pro.burgerz.wsm.manager", 0 ).versionName;
			}
			catch( Exception e )
			{
			}
		}

		// The checks run in order: a missing or outdated framework, then an inactive module, then
		// a module version below the threshold. Only the first failing step shows its dialog. All
		// passing steps set xposedHookOk.
		if( !( hasFrame && hasVersion ) ) //install & update
		{
			final String version = "2.4.1";
			log( "[XPOSED] version required: " + installedVersion );

			//dismiss dialog
			final DialogInterface.OnClickListener okListener = new MainSimpleDialogListener( this );

			//cancel dialog
			final Dialog.OnCancelListener cancelListener = new MainBackCancelListener( this );

			final AlertDialog.Builder builder = new AlertDialog.Builder( this );
			builder.setTitle( getString( R.string.app_name ) );
			builder.setMessage( String.format(
					getString( R.string.xposed_missed ), version ) );
			builder.setPositiveButton( getString( R.string.ok ), okListener );
			builder.setCancelable( true );
			builder.setOnCancelListener( cancelListener );

			final Dialog alert = builder.create();
			// The wrap-content size is copied from the dialog's own attributes and applied after
			// show. A failing show is swallowed, so a closing activity does not crash.
			final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom( alert.getWindow().getAttributes() );
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			try
			{
				alert.show();
				alert.getWindow().setAttributes( lp );
			}
			catch( Exception e )
			{
			}
		}
		else if( !checkXposedHook_enabled() )
		{
			log( "[XPOSED] hooking required" );
			//dismiss dialog
			final DialogInterface.OnClickListener okListener = new MainSimpleDialogListener( this );

			//cancel dialog
			final Dialog.OnCancelListener cancelListener = new MainDialogCancelListener( this );

			final AlertDialog.Builder builder = new AlertDialog.Builder( this );
			builder.setTitle( getString( R.string.app_name ) );
			builder.setMessage( getString( R.string.xposed_module ) );
			builder.setPositiveButton( getString( R.string.ok ), okListener );
			builder.setCancelable( true );
			builder.setOnCancelListener( cancelListener );

			final Dialog alert = builder.create();
			final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom( alert.getWindow().getAttributes() );
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			try
			{
				alert.show();
				alert.getWindow().setAttributes( lp );
			}
			catch( Exception e )
			{
			}
		}
		else if( checkXposedHook_version() < 250 )
		{
			log( "[XPOSED] abandon hook" );
			//dismiss dialog
			final DialogInterface.OnClickListener okListener = new MainOldModOkListener( this );

			//cancel dialog
			final Dialog.OnCancelListener cancelListener = new MainOldModCancelListener( this );

			final AlertDialog.Builder builder = new AlertDialog.Builder( this );
			builder.setTitle( getString( R.string.app_name ) );
			builder.setMessage( getString( R.string.xposed_oldmod ) );
			builder.setPositiveButton( getString( R.string.ok ), okListener );
			builder.setCancelable( true );
			builder.setOnCancelListener( cancelListener );

			final Dialog alert = builder.create();
			final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom( alert.getWindow().getAttributes() );
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			try
			{
				alert.show();
				alert.getWindow().setAttributes( lp );
			}
			catch( Exception e )
			{
			}
		}
		else
		{
			log( "[XPOSED] hooking well done" );
			xposedHookOk = true;
		}
	}

	/**
	 * Also reached from the home icon, and it sets aboutOpened so the return skips the reload.
	 */
	final void openAbout()
	{
		log( "[openAbout]" );
		aboutOpened = true;

		aboutIntent = new Intent( getApplicationContext(), About.class );

		startActivity( aboutIntent );
	}

	/**
	 * Only the positive button is set. Backing out goes to the cancel listener.
	 */
	private void confirmClose()
	{
		//activate "yes" button
		final DialogInterface.OnClickListener okListener = new MainExitDialogListener( this );

		//cancel dialog
		final Dialog.OnCancelListener cancelListener = new MainConfirmCancelListener( this );

		final AlertDialog.Builder builder = new AlertDialog.Builder( this );
		builder.setTitle( getString( R.string.app_name ) );
		builder.setMessage( getString( R.string.close_question ) );
		builder.setPositiveButton( getString( R.string.yes ), okListener );
		builder.setCancelable( true );
		builder.setOnCancelListener( cancelListener );

		builder.create().show();
	}

	private void openDetails()
	{
		detailsOpened = true;
		// Reset to -1 before Details starts for a new custom entry.
		detailsIndex = -1;
		final Intent i = new Intent( getApplicationContext(), Details.class );
		startActivity( i );
	}

	private void confirmClear()
	{
		//activate "yes" button
		final DialogInterface.OnClickListener okListener = new MainDialogClickListener( this );

		//cancel dialog
		final Dialog.OnCancelListener cancelListener = new MainConfirmCancelListener( this );

		// Built on appContext, which is this activity since onCreate, so the dialog attaches to
		// the main window.
		final AlertDialog.Builder builder = new AlertDialog.Builder( appContext );
		builder.setTitle( getString( R.string.app_name ) );
		builder.setMessage( getString( R.string.blocker_quest_clear ) );
		builder.setPositiveButton( getString( R.string.yes ), okListener );
		builder.setCancelable( true );
		builder.setOnCancelListener( cancelListener );

		builder.create().show();
	}

	private boolean loadUrls()
	{
		log( "[URL] load" );
		boolean is_added = false;
		// Stays null if the file is missing or cannot be read. Any read error is treated like a
		// first run.
		ArrayList list = null;

		// The file name depends on appLabel, so a different label reads a different file.
		final String filePath = appContext.getFilesDir().getAbsolutePath()
				+ File.separator + appLabel + ".urls";
		InputStream fi = null;
		ObjectInputStream o;
		try
		{
			fi = new FileInputStream( filePath );
			o = new ObjectInputStream( fi );
			list = (ArrayList) o.readObject();
			o.close();
		}
		catch( Exception e )
		{
		}
		try
		{
			fi.close();
		}
		catch( Exception e )
		{
		}

		// A new empty list counts as a change, so onCreate writes the file even when no defaults
		// follow.
		if( list == null )
		{
			list = new ArrayList();
			is_added = true;
		}

		final SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences( appContext );

		// Each preference flag adds its entries at most once. Once committed, those entries are
		// not added again, even if the user later removes them from the list.
		if( !appPrefs.getBoolean( "settings__urlV1", false ) )
		{
			final HostEntry he = new HostEntry();
			he.primaryText = "Sample Dev's hosts";
			he.secondaryText = "http://hosts.sample-dev.example/";
			he.fallbackText = "http://hosts.sample-dev.example/hosts.txt";
			// The number and size arguments set each entry's description through buildDescription;
			// the entries follow in ascending order of these numbers.
			he.buildDescription( appContext, 10, "500 B" );
			he.leftIconEnabled = false;
			list.add( he );

			appPrefs.edit().putBoolean( "settings__urlV1", true ).commit();
			is_added = true;
		}

		if( !appPrefs.getBoolean( "settings__urlV4", false ) )
		{
		}

		// The urlV5 flag guards three blocks but is committed only in the third, so all three
		// blocks add their entries in the same run. Moving the commit earlier would skip the later
		// ones.
		if( !appPrefs.getBoolean( "settings__urlV5", false ) )
		{ //force "MDL"
			final HostEntry he = new HostEntry();
			he.primaryText = "Malware Domain List";
			he.secondaryText = "http://www.malwaredomainlist.com/";
			he.fallbackText = "http://www.malwaredomainlist.com/hostslist/hosts.txt";
			he.buildDescriptionWithNote( appContext, 1500, "40 kB", "http://www.malwaredomainlist.com/forums/index.php?topic=3270.0" );
			he.leftIconEnabled = false;
			list.add( he );
		}

		// The urlV2 flag works the same way: it guards two blocks and is committed only in the
		// second.
		if( !appPrefs.getBoolean( "settings__urlV2", false ) )
		{ //added pgl here, too
			final HostEntry he = new HostEntry();
			he.primaryText = "PGL";
			he.secondaryText = "http://pgl.yoyo.org/as/";
			he.fallbackText = "http://pgl.yoyo.org/as/serverlist.php?hostformat=hosts&mimetype=plaintext";
			he.buildDescription( appContext, 2500, "65 kB" );
			// leftIconEnabled is set for each entry one by one; the defaults mix true and false.
			he.leftIconEnabled = true;
			list.add( he );

			final HostEntry he2 = new HostEntry();
			he2.primaryText = "John Doe";
			he2.secondaryText = "http://someonewhocares.org/hosts/";
			he2.fallbackText = "http://someonewhocares.org/hosts/hosts";
			he2.buildDescription( appContext, 10000, "300 kB" );
			he2.leftIconEnabled = true;
			list.add( he2 );

			final HostEntry he3 = new HostEntry();
			he3.primaryText = "MVPS HOSTS";
			he3.secondaryText = "http://winhelp2002.mvps.org/hosts.htm";
			he3.fallbackText = "http://winhelp2002.mvps.org/hosts.txt";
			he3.buildDescription( appContext, 13500, "500 kB" );
			he3.leftIconEnabled = true;
			list.add( he3 );
		}

		if( !appPrefs.getBoolean( "settings__urlV5", false ) )
		{ //force CAMELEON
			final HostEntry he = new HostEntry();
			he.primaryText = "CAMELEON";
			he.secondaryText = "http://sysctl.org/cameleon/";
			he.fallbackText = "http://sysctl.org/cameleon/hosts";
			he.buildDescription( appContext, 20500, "600 kB" );
			he.leftIconEnabled = true;
			list.add( he );
		}

		if( !appPrefs.getBoolean( "settings__urlV2", false ) )
		{
			final HostEntry he = new HostEntry();
			he.primaryText = "HostsFile.org";
			he.secondaryText = "http://www.hostsfile.org/hosts.html";
			he.fallbackText = "http://www.hostsfile.org/Downloads/BadHosts.msw.zip";
			he.buildDescription( appContext, 26500, "750 kB" );
			he.leftIconEnabled = true;
			list.add( he );

			appPrefs.edit().putBoolean( "settings__urlV2", true ).commit();
			is_added = true;
		}

		if( !appPrefs.getBoolean( "settings__urlV5", false ) )
		{
			final HostEntry he = new HostEntry();
			he.primaryText = "AdZHosts [实验]";
			he.secondaryText = "http://sourceforge.net/projects/adzhosts/";
			he.fallbackText = "http://cznic.dl.sourceforge.net/project/adzhosts/HOSTS.txt";
			he.buildDescription( appContext, 100500, "3 MB" );
			he.leftIconEnabled = false;
			list.add( he );

			appPrefs.edit().putBoolean( "settings__urlV5", true ).commit();
			is_added = true;
		}

		// These entries are added only in the enabled state. While it is off the flag stays unset,
		// so they are added on the first load after it turns on.
		if( !appPrefs.getBoolean( "settings__urlV3", false ) && AppConstants.enabled )
		{
			final HostEntry he = new HostEntry();
			he.primaryText = "MoaAB [实验]";
			he.secondaryText = "http://forum.xda-developers.com/showthread.php?t=1916098";
			he.fallbackText = "http://adblock.mahakala.is/";
			he.buildDescriptionWithNote( appContext, 419500, "12 MB", "Mother of All AD-BLOCKING by sample_user" );
			he.leftIconEnabled = false;
			list.add( he );

			final HostEntry he2 = new HostEntry();
			he2.primaryText = "hpHosts Online [实验]";
			he2.secondaryText = "http://www.hosts-file.net/?s=Download";
			he2.fallbackText = "http://www.hosts-file.net/download/hosts.zip";
			he2.buildDescription( appContext, 446500, "16 MB" );
			he2.leftIconEnabled = false;
			list.add( he2 );

			appPrefs.edit().putBoolean( "settings__urlV3", true ).commit();
			is_added = true;
		}


		// Replaces the shared list in one assignment; the caller then saves it when is_added is
		// true.
		synchronized( urlList )
		{
			urlList = list;
		}

		return is_added;
	}

	/**
	 * Static so code without an instance of this activity can save the list. It relies on
	 * appContext and appLabel, which onCreate sets.
	 */
	public static void saveUrls()
	{
		log( "[URL] save" );

		final String filePath = appContext.getFilesDir().getAbsolutePath()
				+ File.separator + appLabel + ".urls";

		OutputStream fo = null;
		try
		{
			// Overwrites the whole file with the serialized urlList; write errors are swallowed.
			fo = new FileOutputStream( filePath );
			final ObjectOutputStream o = new ObjectOutputStream( fo );
			o.writeObject( urlList );
			fo.close();
		}
		catch( Exception e )
		{
		}
		// Closed again outside the try so the stream is released even when writing failed partway.
		try
		{
			fo.close();
		}
		catch( Exception e )
		{
		}
	}

	/**
	 * Info-level log through HostsManager; the two-argument form logs at debug level with a verbose
	 * flag.
	 */
	static void log( String str )
	{
		HostsManager.logInfo( str );
	}

	/**
	 * Example: onCreate logs the build line through this form with verbose set to true.
	 */
	static void log( String str, Boolean verbose )
	{
		HostsManager.logDebug( str, verbose );
	}
}

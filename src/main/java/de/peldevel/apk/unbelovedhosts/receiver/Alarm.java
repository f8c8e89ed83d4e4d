/*
 * Receives the timed broadcast and holds the shared state and helper steps for a background
 * hosts-list update. onReceive checks the action and starts a HostsLoader thread. That thread
 * first sets logEnabled, tempPath, hostsPath and dataDir. It then calls loadHosts, downloadFile
 * and importTempFile for each source URL, with parseHostLine run on each line into the hosts set.
 * It finishes with saveHosts, makeFilesReadable and reloadServiceHosts. The path fields stay null
 * until the loader fills them, so the file helpers must run only after that.
 */
package de.peldevel.apk.unbelovedhosts.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import de.peldevel.apk.unbelovedhosts.IHostsService;
import de.peldevel.apk.unbelovedhosts.R;
import de.peldevel.apk.unbelovedhosts.ServiceLocator;
import de.peldevel.apk.unbelovedhosts.system.ThemeUtils.IconManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

public class Alarm extends BroadcastReceiver {
  Context context;

  /**
   * Set only by HostsLoader from the logging preference; until then logTimer prints nothing.
   */
  boolean logEnabled = false;

  /**
   * Filled in onReceive and kept at its initial value if the label lookup fails; it names the URL
   * list file and titles the notifications.
   */
  String appLabel = "";

  IHostsService logger;

  final private int STATE_IDLE = 0;
  final private int STATE_RUNNING = 1;
  final private int STATE_DONE = 2;
  final private int STATE_FAILED = 3;

  String hostsPath;
  String tempPath;

  String dataDir;

  /**
   * Sorted set of lowercased host names; because a TreeSet drops duplicates, add reports whether a
   * host is new.
   */
  TreeSet hosts;

  /**
   * Reads the serialized set from files/hosts, the same location HostsLoader assigns to hostsPath.
   * A missing, unreadable or wrongly typed file gives an empty set, so hosts is never null after
   * this call.
   */
  @SuppressWarnings("unchecked")
  final void loadHosts() {
    hosts = null;

    String prefix = context.getFilesDir().getAbsolutePath() + File.separator;
    InputStream inp = null;
    try {
      inp = new BufferedInputStream(new FileInputStream(prefix + "hosts"));
      ObjectInputStream oip = new ObjectInputStream(inp);
      this.hosts = (TreeSet) oip.readObject();
      oip.close();
    } catch (Exception e) {
      this.hosts = null;
    }
    try {
      inp.close();
    } catch (Exception e) {
    }
    if (hosts == null) {
      hosts = new TreeSet();
    }
  }

  /**
   * Passes every line of the downloaded temp file to parseHostLine and returns true only if
   * reading reached the end without an exception. The temp file is deleted whatever the outcome,
   * so each download is imported at most once.
   */
  final boolean importTempFile() {
    BufferedReader reader = null;
    FileInputStream fis = null;
    boolean success = false;
    try {
      File tempFile = new File(tempPath);
      fis = new FileInputStream(tempFile);
      reader = new BufferedReader(new InputStreamReader(fis));
      String line = null;
      for (;;) {
        line = reader.readLine();
        if (line == null) {
          break;
        } else {
          parseHostLine(line);
        }
      }
      success = true;
    } catch (Exception e1) {
    }

    try {
      reader.close();
    } catch (Exception e1) {
    }
    try {
      fis.close();
    } catch (Exception e1) {
    }
    new File(tempPath).delete();

    return success;
  }

  /**
   * Overwrites hostsPath with the serialized set; on false the caller skips the permission change
   * and the service reload.
   */
  final boolean saveHosts() {
    boolean success = true;
    OutputStream fos = null;
    try {
      fos = new BufferedOutputStream(new FileOutputStream(hostsPath));
      ObjectOutputStream oos = new ObjectOutputStream(fos);
      oos.writeObject(hosts);
      oos.close();
    } catch (Exception e) {
      success = false;
    }
    try {
      fos.close();
    } catch (Exception e) {
    }
    return success;
  }

  /**
   * Removes any earlier temp file first, then treats only HTTP 200 as success. The body is copied
   * to tempPath in 4096-byte chunks, and true is returned once the stream ends.
   */
  final boolean downloadFile(String urlTarget) {
    boolean success = false;

    (new File(tempPath)).delete();

    HttpURLConnection con = null;

    InputStream in = null;
    OutputStream out = null;
    try {
      con = (HttpURLConnection) new URL(urlTarget).openConnection();
      con.connect();
      if (con.getResponseCode() != 200) {
        con.disconnect();
        return false;
      } else {
        in = con.getInputStream();
        out = new FileOutputStream(tempPath);
        int bytesRead = -1;
        byte[] buffer = new byte[4096];
        for (;;) {
          bytesRead = in.read(buffer);
          if (bytesRead == -1) {
            break;
          } else {
            out.write(buffer, 0, bytesRead);
          }
        }
        success = true;
      }
    } catch (Exception e) {
    }
    // Each close has its own try because out, in or con may still be null, depending on where the
    // download stopped.
    try {
      out.close();
    } catch (Exception e) {
    }
    try {
      in.close();
    } catch (Exception e) {
    }
    try {
      con.disconnect();
    } catch (Exception e) {
    }
    return success;
  }

  /**
   * Marks each file in the app's files directory readable by all users, since setReadable is
   * called with ownerOnly false; it runs after saveHosts has written there.
   */
  final void makeFilesReadable() {
    File filesDir = null;
    try {
      filesDir = new File(dataDir, "files");
    } catch (Exception e) {
    }
    if (filesDir != null && filesDir.listFiles() != null) {
      for (File file : filesDir.listFiles()) {
        try {
          file.setReadable(true, false);
        } catch (Exception e) {
        }
      }
    }
  }

  @SuppressWarnings("deprecation")
  final void reloadServiceHosts() {
    try {
      // locate the service
      IHostsService service = ServiceLocator.getService();

      // force refresh
      service.setBlockMode(2);

    } catch (Throwable serviceNotReachable) {

      Notification.Builder msg = new Notification.Builder(this.context).setSmallIcon(IconManager.getActiveIconResource(this.context))
              .setTicker("UnbelovedHosts: " + this.context.getString(R.string.settings_config_info))
              .setWhen(System.currentTimeMillis());
      msg.setContentTitle("UnbelovedHosts").setContentText(this.context.getString(R.string.settings_config_note))
              .setContentIntent(PendingIntent.getActivity(this.context, 0,
                      new Intent(), 0));
      msg.setAutoCancel(true);

      // send the notification
      NotificationManager nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
      try {
        nm.cancel(0);
      } catch (Exception e) {
      }
      try {
        nm.notify(0, msg.build());
      } catch (Exception e) {
      }

    }
  }

  /**
   * Reads the serialized list from files/<appLabel>.urls; any failure gives an empty list, never
   * null. HostsLoader casts its entries to HostEntry.
   */
  final ArrayList loadUrls() {
    ArrayList loadedUrls = null;

    InputStream inp = null;
    try {
      String filesPath = context.getFilesDir().getAbsolutePath() + File.separator;
      inp = new FileInputStream(filesPath + appLabel + ".urls");
      ObjectInputStream oip = new ObjectInputStream(inp);
      loadedUrls = (ArrayList) oip.readObject();
      oip.close();
    } catch (Exception e) {
    }
    try {
      inp.close();
    } catch (Exception e) {
    }

    if (loadedUrls == null) {
      loadedUrls = new ArrayList();
    }

    return loadedUrls;
  }

  /**
   * spit info when timed updating
   */
  void logTimer(String message) {
    // The service logger is looked up once and cached; if it cannot be reached, the message still
    // goes to Log.v.
    if (logEnabled) {
      if (logger == null) {
        try {
          logger  = ServiceLocator.getService();
        } catch (Throwable t) {
        }
      }
      try {
        logger.log("[TIMER] " + message);
      } catch (Throwable t) {
      }
      Log.v(this.context.getString(R.string.app_name), "[UNBELOVEDHOSTS] TIMER " + message);
    }
  }

  boolean parseHostLine(String currentLine) {
    boolean hostAdded = false;
    String lineText = currentLine.trim();
    if (lineText.length() > 0) {
      if (lineText.startsWith("#")) {
        // comment out
      } else if (lineText.startsWith(";")) {
        // comment out
      } else if (lineText.startsWith("127.0.0.1") || lineText.startsWith("0.0.0.0") || lineText.startsWith("::1")) {
        // parse line
        lineText = lineText.replace("127.0.0.1", "");
        lineText = lineText.replace("0.0.0.0", "");
        lineText = lineText.replace("::1", "");
        lineText = lineText.trim();

        // remove comments
        int positionWhitespace = lineText.indexOf(" ");
        if (positionWhitespace >= 0) {
          lineText = lineText.substring(0, positionWhitespace);
        }

        // remove tabs
        lineText = lineText.trim();

        // remove hash characters
        int positionHash = lineText.indexOf("#");
        // Catches a comment attached without a space, as in "ads.example.com#x", which the space
        // cut leaves in place.
        if (positionHash >= 0) {
          lineText = lineText.substring(0, positionHash);
        }

        // remove tabs
        lineText = lineText.trim();

        // is it really a hostname?
        if (lineText.contains("]") || lineText.contains(")") || lineText.contains("#")) {
          // remove broken entries
        } else {
          // add just a host
          hostAdded = hosts.add(lineText.toLowerCase(Locale.ENGLISH));
        }
      } else {
        // unsupported format - comment out
      }
    }
    return hostAdded;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    this.context = context;

    try {
      PackageManager pm = this.context.getPackageManager();
      this.appLabel = pm.getApplicationLabel(pm.getApplicationInfo(this.context.getPackageName(), 0)).toString();
    } catch (Exception appLabelException) {
    }

    logTimer("runs");

    String action = intent.getAction();
    boolean isTimed = false;
    if (action != null) {
      // Only the action "<package>.action.TIMED" starts an update; any other or missing action
      // just logs "fail".
      if (action.equals(this.context.getPackageName() + ".action.TIMED")) {
        isTimed = true;
      }
    }
    if (isTimed) {
      // The network and file work runs on its own thread; onReceive returns right after starting
      // it.
      new Thread(new HostsLoader(this)).start();
    } else {
      logTimer("fail");
    }
  }

}

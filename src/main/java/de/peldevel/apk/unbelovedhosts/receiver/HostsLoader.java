/*
 * Performs one background update of the blocked-hosts set. It downloads each enabled source URL
 * and merges the parsed host names into the Alarm's set. When the set grew, it saves and publishes
 * it, and in every completed run it reschedules the next one. It works entirely through the Alarm
 * instance, filling its paths and logging flag before calling its helpers. The static
 * AppConstants.updating flag makes a run that starts during another one only log "abort".
 * Notification id 1 is the ongoing progress note, 2 a brief finished note and 3 the result count.
 */
package de.peldevel.apk.unbelovedhosts.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import de.peldevel.apk.unbelovedhosts.HostsArchiveExtractor;
import de.peldevel.apk.unbelovedhosts.R;
import de.peldevel.apk.unbelovedhosts.adapter.HostEntry;
import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;
import de.peldevel.apk.unbelovedhosts.system.ThemeUtils.IconManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

class HostsLoader implements Runnable {
  final Alarm alarm;

  HostsLoader(Alarm alarm) {
    this.alarm = alarm;
  }

  public void run() {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(alarm.context);

    alarm.logEnabled = sp.getBoolean("settings__logTM", false);

    // The flag is cleared on both exits below, the Wi-Fi abort and the normal end; any new early
    // return must clear it too, or every later run aborts.
    if (!AppConstants.updating) {
      AppConstants.updating = true;

      // Must be set before downloadFile, importTempFile, saveHosts and makeFilesReadable run,
      // since they read these fields.
      alarm.tempPath = alarm.context.getCacheDir().getAbsolutePath() + File.separator + "hosts.tmp";
      alarm.hostsPath = alarm.context.getFilesDir().getAbsolutePath() + File.separator + "hosts";
      alarm.dataDir = alarm.context.getApplicationInfo().dataDir;

      boolean showActiveNotification = sp.getBoolean("settings__task", true);
      boolean showDoneNotification = sp.getBoolean("settings__done", true);
      // The finished note is shown whenever either of the other two notes is enabled.
      boolean showPastNotification = false;

      if (showActiveNotification || showDoneNotification) {
        showPastNotification = true;
      }

      // Scheduled before the Wi-Fi check, so a run that stops there still has a next alarm; a
      // completed run calls scheduleAlarm again with 5760.
      SystemUtils.scheduleAlarm(alarm.context, 65);

      NotificationManager nm = (NotificationManager) alarm.context.getSystemService(Context.NOTIFICATION_SERVICE);

      // cancel any visible notifications
      nm.cancel(1);
      nm.cancel(2);
      nm.cancel(3);

      final String eventTitle = alarm.appLabel;

      // show the notification while updating
      if (showActiveNotification) {
        String eventText = alarm.context.getString(R.string.settings_note_pre_long);
        String eventTicker = alarm.appLabel + ": " + alarm.context.getString(R.string.settings_note_pre_long);
        Notification.Builder notifyActive = new Notification.Builder(alarm.context)
                .setSmallIcon(IconManager.getActiveIconResource(alarm.context))
                .setTicker(eventTicker)
                .setWhen(System.currentTimeMillis());
        PendingIntent contentIntent = PendingIntent.getActivity(alarm.context, 0,
                new Intent(), 0);
        notifyActive.setContentTitle(eventTitle).setContentText(eventText).setContentIntent(contentIntent);
        notifyActive.setOngoing(true);
        nm.notify(1, notifyActive.build());
      }

      // loads 1st: enabled wlan
      if (sp.getBoolean("settings__wlan", true)) {
        // With the Wi-Fi-only preference on, which is the default, the run stops unless there is
        // an active network that is connected and of Wi-Fi type.
        boolean abortSilent = true;
        ConnectivityManager cm = (ConnectivityManager) alarm.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
          if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            abortSilent = false;
          }
        }
        if (abortSilent) {
          alarm.logTimer("wlan: unavailable");
          nm.cancel(1);
          AppConstants.updating = false;
          return;
        } else {
          alarm.logTimer("wlan: connected");
        }
      }

      alarm.logTimer("urls");
      ArrayList activeUrls = new ArrayList();

      // Only entries with rightIconEnabled are fetched, and their fallbackText is passed to
      // downloadFile as the URL.
      final ArrayList loadedUrls = alarm.loadUrls();
      Iterator itr = loadedUrls.iterator();
      while (itr.hasNext()) {
        HostEntry loadedUrl = (HostEntry) itr.next();
        if (loadedUrl.rightIconEnabled) {
          activeUrls.add(loadedUrl.fallbackText);
        }
      }

      // loads 2nd: create temporary list
      if (!sp.getBoolean("settings__keep", true)) {
        // With keep off, the run starts from an empty set, so hostsAdded counts every host parsed
        // in this run.
        alarm.hosts = new TreeSet();
        alarm.logTimer("keep");
      } else {
        alarm.logTimer("load");
        alarm.loadHosts();
        alarm.logTimer("load: " + alarm.hosts.size());
      }
      // loads 3rd: load hosts
      int successfulLoads = 0;
      // Growth is measured against this count; the set only gains entries during the run, so
      // hostsAdded is never negative.
      int hostCountBefore = alarm.hosts.size();

      // The extractor gets the same temp path that downloadFile writes and importTempFile reads,
      // and it runs between those two steps.
      final HostsArchiveExtractor extractor = new HostsArchiveExtractor(alarm.context, alarm.tempPath);

      itr = activeUrls.iterator();
      while (itr.hasNext()) {
        String urlTarget = (String) itr.next();
        alarm.logTimer("download: " + urlTarget);
        // A failed download or import is logged, and the loop moves on to the next URL.
        boolean fileDownloaded = alarm.downloadFile(urlTarget);
        if (!fileDownloaded) {
          alarm.logTimer("fail");
        } else {
          alarm.logTimer("unpacking file");
          extractor.extract();
          alarm.logTimer("importing file");
          boolean fileParsed = alarm.importTempFile();
          if (!fileParsed) {
            alarm.logTimer("fail");
          } else {
            successfulLoads++;
          }
        }
      }
      // loads 4th: write hosts file
      int hostsAdded = alarm.hosts.size() - hostCountBefore;
      // Saves only when at least one import succeeded and the set grew. For example, 1000 hosts
      // before and 1200 after gives 200 and a save, while 0 added leaves the stored file and the
      // service untouched.
      if ((successfulLoads > 0) && (hostsAdded > 0)) {
        alarm.logTimer("save");
        boolean success = alarm.saveHosts();
        if (!success) {
          alarm.logTimer("fail");
        } else {
          alarm.logTimer("save: " + alarm.hosts.size());

          // Permissions and the service reload follow only a successful save.
          alarm.makeFilesReadable();

          // loads 5th: reload hosts
          alarm.logTimer("reload");
          alarm.reloadServiceHosts();
        }
      }
      // loads 6th: finished loading
      SystemUtils.scheduleAlarm(alarm.context, 5760);
      alarm.logTimer("done");

      // loads 8th: show past notifications
      if (showPastNotification) {
        final String eventPastText = alarm.appLabel + ": " + alarm.context.getString(R.string.settings_note_past_short);
        String eventPastTicker = alarm.appLabel + ": " + alarm.context.getString(R.string.settings_note_past_short);
        Notification.Builder notifyPast = new Notification.Builder(alarm.context)
                .setSmallIcon(IconManager.getActiveIconResource(alarm.context))
                .setTicker(eventPastTicker)
                .setWhen(System.currentTimeMillis());
        PendingIntent contentIntent = PendingIntent.getActivity(alarm.context, 0,
                new Intent(), 0);
        notifyPast.setContentTitle(eventTitle).setContentText(eventPastText).setContentIntent(contentIntent);
        notifyPast.setOngoing(false);
        // Posted and cancelled straight away, so this note does not stay in the notification list.
        nm.notify(2, notifyPast.build());
        nm.cancel(2);
      }
      // loads 9th: done note
      if (showDoneNotification) {
        // String.format groups digits by the default locale; for example, 12345 added shows as
        // "12,345" under an English locale.
        String eventDoneText = alarm.context.getString(R.string.settings_note_past_long) + ": " + String.format("%,d", hostsAdded);
        Notification.Builder notifyDone = new Notification.Builder(alarm.context)
                .setSmallIcon(IconManager.getActiveIconResource(alarm.context))
                .setWhen(System.currentTimeMillis());
        PendingIntent contentIntent = PendingIntent.getActivity(alarm.context, 0,
                new Intent(), 0);
        notifyDone.setContentTitle(eventTitle).setContentText(eventDoneText).setContentIntent(contentIntent);
        notifyDone.setAutoCancel(true);

        nm.notify(3, notifyDone.build());
      }
      // cancel main notification
      if (showActiveNotification) {
        nm.cancel(1);
      }

      AppConstants.updating = false;
    } else {
      alarm.logTimer("abort");
    }
  }
}

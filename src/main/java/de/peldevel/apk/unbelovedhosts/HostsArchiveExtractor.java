/*
 * Unpacks the hosts file at filePath in place when it is an archive. It tries zip, gzip, bzip2 and
 * tar in that order. Each step writes to one temp file, "extracted" in the app cache directory,
 * and replaces filePath only when more than 9 bytes came out. Each step reads what the previous
 * one left, so a gzipped tar is first decompressed and then searched for its hosts entry. A file
 * matching no format fails every step and stays unchanged.
 */
package de.peldevel.apk.unbelovedhosts;

import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.utils.IOUtils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class HostsArchiveExtractor {
    Context context;
    String filePath = "";
    
    public HostsArchiveExtractor(final Context context, final String filePath) {
        this.context = context;
        this.filePath = filePath;
    }
    
    /**
     * Keeps an entry whose base name is "hosts" or "hosts.txt"; each match reopens the temp file,
     * so the last matching entry wins.
     */
    private void extractTar(final File tempFile) {
        tempFile.delete();
        TarArchiveInputStream tar = null;
        FileOutputStream out = null;
        TarArchiveEntry entry = null;
        try {
            tar = (TarArchiveInputStream) new ArchiveStreamFactory().createArchiveInputStream("tar", new FileInputStream(this.filePath));
            while ((entry = tar.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    String fileName = entry.getName();
                    // The base name follows the last "/" or, if there is none, the last "\"; for
                    // example "etc/Hosts.TXT" gives "hosts.txt". With no separator the offset goes
                    // from -1 to 0, so the whole name is used.
                    int offset = fileName.lastIndexOf("/");
                    if (offset < 0) {
                        offset = entry.getName().lastIndexOf("\\");
                    }
                    offset++;
                    // Lower-casing with Locale.ENGLISH keeps the comparison free of
                    // locale-specific case rules.
                    fileName = fileName.substring(offset).toLowerCase(Locale.ENGLISH);
                    if (fileName.equals("hosts") || fileName.equals("hosts.txt")) {
                        out = new FileOutputStream(tempFile);
                        IOUtils.copy(tar, out);
                    }
                }
            }
        } catch (Exception e) {
        }
        try {
            out.close();
        } catch (Exception e) {
        }
        try {
            tar.close();
        } catch (Exception e) {
        }
        // The threshold keeps an empty or near-empty result from replacing the file: the original
        // is deleted and the temp file takes its name.
        if (tempFile.length() > 9L) {
            new File(this.filePath).delete();
            tempFile.renameTo(new File(this.filePath));
        }
        // Removes the temp file when no rename took place, so the next step starts empty.
        tempFile.delete();
    }
    
    /**
     * Copies any decompressing stream into the temp file; a null stream throws on the first read,
     * which leaves the temp file empty and the original in place.
     */
    private void copyStream(final File tempFile, final InputStream is) {
        tempFile.delete();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tempFile);
            final byte[] buffer = new byte[4096];
            int length = 0;
            while ((length = is.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (Exception e) {
        }
        try {
            out.close();
        } catch (Exception e) {
        }
        if (tempFile.length() > 9L) {
            new File(this.filePath).delete();
            tempFile.renameTo(new File(this.filePath));
        }
        tempFile.delete();
    }
    
    private void extractZip(final File tempFile) {
        tempFile.delete();
        ZipFile zipFile = null;
        BufferedInputStream is = null;
        BufferedOutputStream out = null;
        try {
            zipFile = new ZipFile(new File(this.filePath));
            final Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    String fileName = entry.getName();
                    int offset = fileName.lastIndexOf("/");
                    if (offset < 0) {
                        offset = entry.getName().lastIndexOf("\\");
                    }
                    offset++;
                    fileName = fileName.substring(offset).toLowerCase(Locale.ENGLISH);
                    if (fileName.equals("hosts") || fileName.equals("hosts.txt")) {
                        is = new BufferedInputStream(zipFile.getInputStream(entry));
                        out = new BufferedOutputStream(new FileOutputStream(tempFile));
                        final byte[] buffer = new byte[4096];
                        int length = 0;
                        while ((length = is.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                        }
                        // Unlike the tar step, this stops at the first matching entry.
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        try {
            is.close();
        } catch (Exception e) {
        }
        try {
            out.close();
        } catch (Exception e) {
        }
        try {
            zipFile.close();
        } catch (Exception e) {
        }
        if (tempFile.length() > 9L) {
            new File(this.filePath).delete();
            tempFile.renameTo(new File(this.filePath));
        }
        tempFile.delete();
    }
    
    // Tries each supported archive format in turn; the file is replaced only when an
    // attempt yields more than 9 bytes.
    public void extract() {
        // Every step deletes this file first, so output from an earlier step cannot leak into a
        // later one.
        final File tempFile = new File(this.context.getCacheDir().getAbsolutePath() + File.separator + "extracted");
        this.extractZip(tempFile);
        InputStream is = null;
        // GZIPInputStream reads the header in its constructor, so a non-gzip file throws here and
        // copyStream gets null; the file stream opened for it is closed again.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(this.filePath));
            is = new GZIPInputStream(fis);
        } catch (Throwable t) {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        // Runs even when is is null, which ends with nothing replaced.
        this.copyStream(tempFile, is);
        try {
            is.close();
        } catch (Exception e) {
        }
        is = null;
        try {
            fis = new FileInputStream(new File(this.filePath));
            is = new BZip2CompressorInputStream(fis);
        } catch (Throwable t2) {
            try {
                fis.close();
            } catch (Exception e2) {
            }
        }
        this.copyStream(tempFile, is);
        try {
            is.close();
        } catch (Exception e2) {
        }
        // Tar runs last, so it sees the output of the gzip or bzip2 step when one of them
        // succeeded.
        this.extractTar(tempFile);
    }
}

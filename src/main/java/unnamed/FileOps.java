package unnamed;

import com.dratevan.midlet.MoBackup;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.AlertType;

public final class FileOps {
   /**
    * Returns the entry names in a directory, or the root names when the path is "/". Returns null
    * after showing an alert when access is refused, and null when the path does not exist. An
    * IOException from listing closes the connection and is then rethrown.
    */
   public static Vector listFiles(MoBackup backup, String path) throws IOException {
      FileConnection connection = null;
      Enumeration entries = null;
      if ("/".equals(path)) {
         // No connection is opened on this branch, so connection stays null and the final close is
         // skipped.
         entries = FileSystemRegistry.listRoots();
      } else {
         try {
            connection = (FileConnection)Connector.open("file://localhost/" + path, 1);
         } catch (SecurityException e) {
            backup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, backup.getHomeScreen());
            return null;
         }

         try {
            if (!connection.exists()) {
               connection.close();
               return null;
            }

            entries = connection.list();
         } catch (IOException e) {
            connection.close();
            throw e;
         }
      }

      Vector names = new Vector();

      while (entries.hasMoreElements()) {
         names.addElement((String)entries.nextElement());
      }

      if (connection != null) {
         try {
            connection.close();
         } catch (Exception e) {
         }
      }

      return names;
   }

   /** Deletes the file or directory; with keepNonEmpty set, a directory that still has entries is left alone. */
   public static boolean deleteFile(String path, boolean keepNonEmpty) throws IOException, SecurityException {
      FileConnection connection = null;

      boolean deleted;
      try {
         // Mode 3 is Connector.READ_WRITE, which delete needs. The listing methods use mode 1,
         // read-only.
         connection = (FileConnection)Connector.open("file://localhost/" + path, 3);
         if (!connection.exists()) {
            throw new IOException("File does not exists");
         }

         // Only a path ending in "/" is checked for children. list("*", true) also counts hidden
         // entries. When keepNonEmpty is false, delete is attempted whether or not the directory
         // has entries.
         if (path.endsWith("/")) {
            Enumeration children = connection.list("*", true);
            if (children.hasMoreElements() && keepNonEmpty) {
               deleted = false;
               return deleted;
            }
         }

         connection.delete();
         deleted = true;
      } finally {
         if (connection != null) {
            try {
               connection.close();
            } catch (Exception e) {
            }
         }

      }

      return deleted;
   }

   /**
    * Returns seven entries in a fixed order: canRead, canWrite and isHidden as "true" or "false",
    * then the connection path, the formatted modification time, "Regular File" or "Directory", and
    * the size as a string. For a directory the size slot is null. A missing path throws
    * IOException.
    */
   public final Vector getFileInfo(String path) throws IOException {
      FileConnection connection = null;

      Vector result;
      try {
         connection = (FileConnection)Connector.open("file://localhost/" + path, 1);
         if (!connection.exists()) {
            throw new IOException("File does not exists");
         }

         Vector info = new Vector();
         info.addElement("" + connection.canRead());
         info.addElement("" + connection.canWrite());
         info.addElement("" + connection.isHidden());
         info.addElement(connection.getPath());
         info.addElement(formatDate(connection.lastModified()));
         if (!connection.isDirectory()) {
            info.addElement("Regular File");
            info.addElement("" + connection.fileSize());
         } else {
            info.addElement("Directory");
            info.addElement(null);
         }

         result = info;
      } finally {
         if (connection != null) {
            try {
               connection.close();
            } catch (Exception e) {
            }
         }

      }

      return result;
   }

   private static final String[] MONTHS = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

   /**
    * Calendar fields 11, 12, 13, 5, 2 and 1 are HOUR_OF_DAY, MINUTE, SECOND, DAY_OF_MONTH, MONTH
    * and YEAR. Numbers are not zero-padded, so five minutes and seven seconds past nine prints as
    * "9:5:7". MONTH is zero-based, so it indexes MONTHS directly.
    */
   private static String formatDate(long time) {
      Calendar calendar;
      (calendar = Calendar.getInstance()).setTime(new Date(time));
      StringBuffer buffer;
      (buffer = new StringBuffer()).append(calendar.get(11));
      buffer.append(':');
      buffer.append(calendar.get(12));
      buffer.append(':');
      buffer.append(calendar.get(13));
      buffer.append(',');
      buffer.append(' ');
      buffer.append(calendar.get(5));
      buffer.append(' ');
      buffer.append(MONTHS[calendar.get(2)]);
      buffer.append(' ');
      buffer.append(calendar.get(1));
      return buffer.toString();
   }
}

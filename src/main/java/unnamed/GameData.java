/*
 * Holds process-wide game state in static fields and persists part of it: screen size, fonts,
 * localized strings, the sound flag, per-mode level progress, score and play time. loadConfig and
 * saveConfig exchange a single record in the "config" record store. loadStrings fills the string
 * table for the selected language from a resource. Level totals come from the first int of each
 * mode's level file when the class loads.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class GameData {
   public static short screenWidth;
   public static short screenHeight;
   public static boolean soundEnabled = true;
   public static int languageIndex = -1;
   /**
    * These arrays are indexed by the midlet's mode. Only slot 3 has a level file.
    */
   public static String[] levelFiles = new String[] {"", "", "", "/lz.lvl"};
   /**
    * readIntResource gives 0 when the file cannot be read, so mode 3 then counts as having no
    * levels and the first dismissal goes straight to the end-of-game branch.
    */
   public static int[] levelTotals = new int[] {0, 0, 0, GameData.readIntResource(GameData.levelFiles[3])};
   /**
    * Progress is 1-based; slots 2 and 3 start at level 1 and are the only ones saveConfig writes.
    */
   public static int[] levelProgress = new int[] {0, 0, 1, 1};

   public static int score = 0;
   public static int totalSeconds = 0;
   public static BitmapFont smallFont;
   public static BitmapFont bigFont;
   public static BitmapFont currentFont;
   public static String[] strings;
   public static int languageCount;
   public static int stringsPerLanguage;
   public static Random random = new Random();

   public static void initFonts() {
      smallFont = new BitmapFont("smallfont.png", "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!/(),.-:'\"", 5, 7);
      bigFont = new BitmapFont("bigfont.png", "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!/(),.-:'\"", 7, 10);
      currentFont = smallFont;
      GameData.loadConfig();
   }

   /**
    * The field order must match saveConfig exactly: boolean, levelProgress[2], levelProgress[3],
    * score, totalSeconds, language byte. A read error keeps whatever was assigned before it.
    */
   public static void loadConfig() {
      RecordStore configStore = null;
      RecordEnumeration enm = null;
      try {
         configStore = RecordStore.openRecordStore("config", true);
         if (configStore.getNumRecords() > 0) {
            enm = configStore.enumerateRecords(null, null, false);
            ByteArrayInputStream bis = new ByteArrayInputStream(enm.nextRecord());
            DataInputStream stream = new DataInputStream(bis);
            soundEnabled = stream.readBoolean();
            levelProgress[2] = stream.readInt();
            levelProgress[3] = stream.readInt();
            score = stream.readInt();
            GameData.totalSeconds = stream.readInt();
            languageIndex = stream.readByte();
            // languageCount is set by loadStrings and stays 0 until that runs, so a stored
            // language index is reset to 0 when the config is read first.
            if (languageCount <= languageIndex) {
               languageIndex = 0;
            }
         }
      } catch (Exception e) {
      }
      try {
         if (enm != null) {
            enm.destroy();
         }
         if (configStore != null) {
            configStore.closeRecordStore();
         }
      } catch (Exception e) {
      }
   }

   public static void saveConfig() {
      try {
         // Deleting and recreating the store keeps exactly one record, the one loadConfig reads
         // first; a missing store is normal on the first save, while any other store error skips
         // saving.
         RecordStore.deleteRecordStore("config");
      } catch (RecordStoreNotFoundException e) {
      } catch (RecordStoreException e) {
         return;
      }
      RecordStore configStore = null;
      try {
         configStore = RecordStore.openRecordStore("config", true);
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         DataOutputStream stream = new DataOutputStream(bos);
         stream.writeBoolean(soundEnabled);
         stream.writeInt(levelProgress[2]);
         stream.writeInt(levelProgress[3]);
         stream.writeInt(score);
         stream.writeInt(GameData.totalSeconds);
         stream.writeByte(languageIndex);
         byte[] data = bos.toByteArray();
         configStore.addRecord(data, 0, data.length);
      } catch (Exception e) {
      }
      try {
         if (configStore != null) {
            configStore.closeRecordStore();
         }
      } catch (Exception e) {
      }
   }

   public static void updateScreenSize(Canvas canvas) {
      screenHeight = (short)canvas.getHeight();
      screenWidth = (short)canvas.getWidth();
   }

   public static int readIntResource(String path) {
      int value = 0;
      try {
         DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream(path));
         value = stream.readInt();
         stream.close();
      } catch (Exception e) {
      }
      return value;
   }

   public static int wrap(int index, int size) {
      // Adding size after the first modulo makes negative indices wrap: wrap(-1, 4) is (-1 + 4) %
      // 4 = 3, and wrap(5, 4) is 1; size must not be 0.
      return (index % size + size) % size;
   }

   public static void setClip(int x, int y, int w, int h, Graphics g) {
      g.setClip(x, y, w, h);
   }

   public static String readString(DataInputStream input) throws IOException {
      // Format shared with writeString: an int byte count followed by that many bytes, each read
      // back as one char.
      int len = input.readInt();
      StringBuffer buf = new StringBuffer(len);
      for(int i = 0; i < len; ++i) {
         buf.append((char) input.readByte());
      }
      return buf.toString();
   }

   public static void writeString(DataOutputStream output, String value) throws IOException {
      byte[] data = value.getBytes();
      output.writeInt(data.length);
      output.write(data);
   }

   public static ResourceLoader createLogo() {
      ResourceLoader logo = ResourceLoader.load("gflogo.png", 1);
      logo.transform(0, 0, logo.getWidth(), logo.getHeight(), logo.getWidth() / 2, logo.getHeight() / 2, 0);
      return logo;
   }

   public static String[] loadStrings() {
      String[] loaded = null;
      try {
         // Layout: an unsigned byte language count, an int strings-per-language count, then every
         // language's strings in order, each ended by a zero byte.
         InputStream is = "".getClass().getResourceAsStream("/Lang.java.cantina.txt");
         DataInputStream input = new DataInputStream(is);
         languageCount = input.readUnsignedByte();
         stringsPerLanguage = input.readInt();
         int selected = 0;
         // An index outside 0 to languageCount - 1, including the default -1, selects the first
         // language.
         if (0 <= languageIndex && languageIndex < languageCount) {
            selected = languageIndex;
         }
         byte[] data = new byte[5000];
         loaded = new String[stringsPerLanguage];
         // Strings are zero-terminated; only the selected language is kept
         for(int lang = 0; lang < languageCount; ++lang) {
            for(int i = 0; i < stringsPerLanguage; ++i) {
               int index = 0;
               // Every language is scanned to keep the stream in step, but only the selected one
               // is turned into Strings; with 3 languages of 60 strings and selected 1, all 180
               // are read and the second block of 60 is kept. The 5000-byte buffer is reused for
               // each string.
               while (true) {
                  byte b = (byte)is.read();
                  if (b == 0) {
                     if (selected == lang) {
                        loaded[i] = new String(data, 0, index);
                     }
                     break;
                  }
                  data[index] = b;
                  ++index;
               }
            }
         }
         input.close();
         is = null;
         input = null;
      } catch (Exception e) {
      }
      return loaded;
   }

   public static String getString(int index) {
      // Before the table is loaded, every lookup yields an empty string instead of failing.
      if (strings == null) {
         return "";
      }
      return strings[index];
   }
}

/*
 * A fixed-capacity ranked list of score entries stored in a record store, one record per entry.
 * load rebuilds the list by reading each record into a blank from the template and inserting it;
 * when nothing loads, it seeds and saves ten default entries. save rewrites the whole store, and
 * populateMenu fills a menu with one line per entry.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class ScoreTable {
	private int capacity;
	public int count;
	private ScoreEntry template;
	public ScoreEntry[] entries;

	public ScoreTable(ScoreEntry template, int capacity, String key) {
		this(template, capacity);
		this.load(key);
	}

	public ScoreTable(ScoreEntry template, int capacity) {
		this.count = 0;
		this.template = template;
		this.capacity = capacity;
		entries = new ScoreEntry[capacity];
	}

	public int size() {
		return this.count;
	}

	/**
	 * Returns the first slot whose entry info beats, or count if it beats none. That result
	 * becomes -1 only when it is at or past capacity: with capacity 10 and ten entries that info
	 * does not beat, the slot is 10 and the result is -1.
	 */
	public int indexOf(ScoreEntry info) {
		int index = 0;
		while (index < count) {
			if (info.isBetterThan(this.entries[index])) 
			{
				break;
			}
			index++;
		}

		if (index < this.capacity) {
			return index;
		}else{
			return -1;
		}
	}

	public int insert(ScoreEntry info) {
		int index = indexOf(info);
		if (index == -1) {
			return -1;
		}

		// Ripples info into place: each slot from index onward takes the carried entry and passes
		// its old one along. In a full table of 10 with index 3, entries 3 to 9 move down one, the
		// old last entry is dropped, and count stays 10.
		for (int i = index; i < this.count; i++) {
			ScoreEntry displaced = this.entries[i];
			this.entries[i] = info;
			info = displaced;
		}

		if (count < this.capacity) {
			this.entries[this.count] = info;
			this.count +=1;
		}

		return index;
	}

	public void clear() {
		this.count = 0;
	}

	public void save(String key) {
		try {
			// Delete the old record store.
			RecordStore.deleteRecordStore(key);
		} catch (RecordStoreNotFoundException e) {
			// Ignore.
		} catch (RecordStoreException ex) {
			// Ignore.
		}

		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(key, true);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bout);

			int i = 0;
			while (i < count) {
				// Resetting the buffer before each write makes each record hold exactly one entry,
				// and records are added in table order.
				bout.reset();
				this.entries[i].writeTo(out);

				byte rec[];
				rec = bout.toByteArray();

				rs.addRecord(rec, 0, rec.length);
				++i;
			}
		} catch (RecordStoreException ex) {
			// Ignore
		}

		try {
			if (rs != null) {
				rs.closeRecordStore();
			}
		} catch (RecordStoreException ex) {
		}
	}

	public void load(String key) {
		clear();

		RecordStore rs = null;
		RecordEnumeration re = null;

		try {
			rs = RecordStore.openRecordStore(key, true);
			re = rs.enumerateRecords(null, null, false);
			while (re.hasNextElement()) {
				ByteArrayInputStream bin = new ByteArrayInputStream(re.nextRecord());
				DataInputStream in = new DataInputStream(bin);
				// A record that fails to read is skipped, and the remaining records still load.
				ScoreEntry info = this.template.copy();

				try {
					info.readFrom(in);
					insert(info);
				}
				catch (Exception ex2) {
				}
			}
		}
		catch (Exception ex) {
		}

		try {
			if (re != null) {
				re.destroy();
			}
			if (rs != null) {
				rs.closeRecordStore();
			}
		} catch (RecordStoreException ex) {
		}

		// An empty store, or one with no readable records, is seeded with ten entries and saved.
		// In mode 3, entry i gets level i and i*60 seconds, so entry 10 has level 10 and 600
		// seconds.
		if (count == 0) {
			clear();

			int i = 1;
			while (i <= 10) {
				ScoreRecord info = (ScoreRecord)this.template.copy();
				
				switch (info.mode) {
					case 0:
						info.primaryScore = 1600 + i * 100;
						break;
					case 1:
						info.primaryScore = 3000 + i * 500;
						info.extraCount = i * 2;
						break;
					case 2:
						info.level = i;
						info.secondaryTime = i * 30;
						break;
					case 3:
						info.level = i;
						info.seconds = i * 60;
						break;
					default:
						break;
				}

				String s = "";

				switch (GameData.wrap(i, 6)) {
					case 0:
						s = "ALICE  ";
						break;
					case 1:
						s = "BORIS  ";
						break;
					case 2:
						s = "CLARA  ";
						break;
					case 3:
						s = "DMITRI ";
						break;
					case 4:
						s = "ELENA  ";
						break;
					case 5:
						s = "FELIX  ";
						break;
				}

				info.playerName = s;
				this.insert(info);
				++i;
			}
			save(key);
		}
	}

	public void populateMenu(Menu m) {
		m.setTitle(this.template.getModeTitle());
		m.hasBack = true;
		m.setAnimated(false);
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				ScoreEntry info = this.entries[i];
				m.items.addElement(info.getSummary());
			}
		}else{
			m.items.addElement(GameData.getString(24));
		}
		m.show();
	}
}

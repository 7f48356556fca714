/*
 * One high-score entry whose meaningful fields depend on mode: score for mode 0, score plus extra
 * count for mode 1, level plus secondary time for mode 2, and level plus seconds for mode 3.
 * ScoreTable creates blanks through copy, fills them with readFrom and orders them with
 * isBetterThan. writeTo and readFrom share the same per-mode layout of one or two ints followed by
 * the name. copyResult pulls a finished run from GameData before the record is ranked.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ScoreRecord implements ScoreEntry {
	public int extraCount;
	public int primaryScore;
	public int seconds;
	public String timeText;
	public int spareCount;
	public int bonus;
	public boolean completed;
	public int secondaryTime;
	public int level;
	public String playerName;
	public int mode;
	public boolean levelSet;
	public int spare;
	
	/**
	 * Record store names indexed by mode, so mode must be 0 to 3 wherever they are looked up.
	 */
	public static String[] modeKeys = {
		"clearout",
		"chaos",
		"blockers",
		"lightup"
	};
	
	public ScoreRecord(int mode) {
		resetFields();
		this.mode = mode;
	}
	
	public void resetFields() {
		extraCount = 0;
		primaryScore = 0;
		seconds = 0;
		completed = false;
		timeText = "";
		spare = 0;
		spareCount = 0;
		bonus = 0;
		secondaryTime = 0;
		level = 0;
		playerName = "";
		levelSet = false;
	}
	
	/**
	 * Only mode 3 ranks entries: a higher level wins, and on equal levels fewer seconds wins, so
	 * level 4 in 300 seconds beats level 4 in 320. In every other mode this returns false.
	 */
	public boolean isBetterThan(ScoreEntry info) {
		ScoreRecord other = (ScoreRecord)info;
		boolean b = false;
		if (mode == 3) {
			if (level > other.level) {
				b = true;
			}
			if (level == other.level && seconds < other.seconds) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * Returns a blank record of the same mode, not a copy of this record's values.
	 */
	public ScoreEntry copy() {
		return new ScoreRecord(mode);
	}

	public String getModeTitle() {
		if (mode == 0) {
			return GameData.getString(31);
		}else{
			if (mode == 1) {
				return GameData.getString(32);
			}else{
				if (mode == 2) {
					return GameData.getString(33);
				}else{
					return GameData.getString(34);
				}
			}
		}
	}

	/**
	 * Example: mode 2, name "AB", level 4 and secondaryTime 120 give "AB 4 - 120".
	 */
	public String getSummary() {
		String s1 = "";

		if (mode == 0) {
			s1 = String.valueOf(primaryScore);
		}else{
			if (mode == 1) {
				s1 = new StringBuffer().append(String.valueOf(primaryScore)).append(" - ").append(String.valueOf(extraCount)).toString();
			}else{
				if (mode == 2) {
					s1 = new StringBuffer().append(String.valueOf(level)).append(" - ").append(String.valueOf(secondaryTime)).toString();
				}else{
					s1 = new StringBuffer().append(String.valueOf(level)).append(" - ").append(String.valueOf(seconds)).toString();
				}
			}
		}

		s1 = new StringBuffer().append(playerName).append(" ").append(s1).toString();

		return s1;
	}

	/**
	 * Any exception is swallowed, so the caller gets no signal that a write failed.
	 */
	public void writeTo(DataOutputStream out) {
		try {
			if (mode == 0) {
				out.writeInt(primaryScore);
			}else{
				if (mode == 1) {
					out.writeInt(primaryScore);
					out.writeInt(extraCount);
				}else{
					if (mode == 2) {
						out.writeInt(level);
						out.writeInt(secondaryTime);
					}else{
						out.writeInt(level);
						out.writeInt(seconds);
					}
				}
			}
			GameData.writeString(out, playerName);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Must mirror writeTo: mode 0 reads one int, every other mode reads two, and then the name
	 * follows.
	 */
	public void readFrom(DataInputStream in) throws IOException {
		int first = in.readInt();
		int second = 0;
		if (mode != 0) {
			second = in.readInt();
		}

		if (mode == 0) {
			primaryScore = first;
		}else{
			if (mode == 1) {
				primaryScore = first;
				extraCount = second;
			}else{
				if (mode == 2) {
					level = first;
					secondaryTime = second;
				}else{
					level = first;
					seconds = second;
				}
			}
		}
		playerName = GameData.readString(in);
	}
	
	/**
	 * Copies the run's result from GameData. level comes from levelProgress unless levelSet
	 * is set, the time counter is copied on every call, and the name is cleared for entry.
	 */
	public void copyResult() {
		if (mode == 2) {
			if (! levelSet) {
				level = GameData.levelProgress[2];
			}
			secondaryTime = GameData.score;
		}else{
			if (mode == 3) {
				if (! levelSet) {
					level = GameData.levelProgress[3];
				}
				seconds = GameData.totalSeconds;
			}
		}
		playerName = "";
	}
	
	public static ScoreTable loadTable(int mode) {
		return new ScoreTable(new ScoreRecord(mode), 10, ScoreRecord.modeKeys[mode]);
	}
}

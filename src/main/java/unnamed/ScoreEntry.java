/*
 * Rows rank through isBetterThan and are stored through the stream pair; only readFrom declares
 * IOException, so writeTo implementations must handle write failures themselves.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One row of a ScoreTable: how rows rank, how they are shown and how they are stored.
 */
public interface ScoreEntry {
	public boolean isBetterThan(ScoreEntry other);

	public ScoreEntry copy();

	public String getModeTitle();

	public String getSummary();

	public void writeTo(DataOutputStream out);

	public void readFrom(DataInputStream in) throws IOException;
}

package com.dorsatix.info.db.Version_1_0;

import BlowfishJ.BlowfishInputStream;
import BlowfishJ.BlowfishOutputStream;

import com.dorsatix.util.ProgressCallbackHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Saves the database to an encrypted file.
 *
 */
public class SecureFileDatabaseDAO {

	/**
	 * Opens the database.
	 * This does a complete pre-read of the decrypted file
	 * contents before converting them to a database object.
	 * Any failure is reported as a <DatabaseException>.
	 *
	 * @param file database file to open
	 * @param password user's secret password
	 * @return database object
	 * @throws DatabaseException operation failed
	 */
	public static Database open(File file, String password)
		throws DatabaseException
	{
		Object obj = null;
		// create streams
		try (FileInputStream fis = new FileInputStream(file)) {
			BlowfishInputStream bfis = new BlowfishInputStream(password, fis);

			// read database contents
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int c;
			while ((c = bfis.read()) > -1) {
				baos.write(c);
			}

			// process data
			baos.close();
			bfis.close();
			fis.close();

			// convert to object
			ByteArrayInputStream bais = new ByteArrayInputStream(
				baos.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bais);
			obj = ois.readObject();
			ois.close();
			bais.close();

			// return the database
			return (Database)obj;
		}

		// handle error
		catch (Exception e) {
			throw new DatabaseException("Open operation failed.", e);
		}
	}


	/**
	 * Saves the database.
	 * This stores the database contents into a temporary
	 * buffer first.  It then writes the encrypted buffer
	 * to disk.  Any failure is reported as a <DatabaseException>.
	 *
	 * @param db database to save
	 * @param file database file to save
	 * @param password user's secret password
	 * @param progressHandler progress reporting object
	 * @throws DatabaseException operation failed
	 */
	public static void save(Database db, File file, String password,
		ProgressCallbackHandler progressHandler) throws DatabaseException
	{
		try {
			// check if parent directory needs to be created
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			// 1 of 3 steps: create directory if necessary (done)
			if (progressHandler != null) {
				progressHandler.incrementProgressBy(1.0);
			}

			// write object to a buffer
			ByteArrayOutputStream baos =
				new ByteArrayOutputStream();
			ObjectOutputStream oos =
				new ObjectOutputStream(baos);
			oos.writeObject(db);
			oos.close();
			baos.close();
			// 2 of 3 steps: save to buffer (done)
			if (progressHandler != null) {
				progressHandler.incrementProgressBy(1.0);
			}

			// write buffer to file
			FileOutputStream fos =
				new FileOutputStream(file);
			BlowfishOutputStream bfos =
				new BlowfishOutputStream(password, fos);
			byte buf[] = baos.toByteArray();
			for (int i = 0; i < buf.length; i++) {
				bfos.write(buf[i]);
			}
			bfos.close();
			fos.close();
			// 3 of 3 steps: write to file (done)
			if (progressHandler != null) {
				progressHandler.incrementProgressBy(1.0);
			}
		}
		// handle error
		catch (Exception e) {
			throw new DatabaseException("Save operation failed.", e);
		}
	}

}

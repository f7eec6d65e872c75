package it.ixvatro.android.utils;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class StorageUtils {

	// salva un oggetto su disco
	public static boolean saveObjectToFile(String fileName, Object obj,
			Context context) {
		// Writes to an app-private file, replacing any earlier content. obj must be Serializable;
		// otherwise the write fails and false is returned.
		boolean success = false;
		FileOutputStream fos = null;
		try {
			// Convert the Object to byte[]] and write to file
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(obj);
			out.flush();
			out.close();
			Log.d(StorageUtils.class.getSimpleName(),
					"Salvataggio file persistente (su disco) riuscito: " + fileName);
			success = true;
		} catch (Exception e) {
			Log.d(StorageUtils.class.getSimpleName(),
					"Salvataggio file persistente (su disco) NON riuscito: "
							+ e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}

		return success;
	}

	// Load an Object From File
	public static Object getObjectFromFile(String fileName,
			Context context) {
		// Returns null when the file is missing, cannot be read or holds an unknown class. A
		// stored null cannot be told apart from these cases.
		Object obj = null;
		try {
			FileInputStream fis = context.openFileInput(fileName);
			// Convert the byte[]] read from file to an Object
			ObjectInputStream ois = new ObjectInputStream(fis);
			obj = ois.readObject();
			ois.close();
			Log.d(StorageUtils.class.getSimpleName(), "Dati recuperati dal disco: "
					+ fileName);

		} catch (Exception e) {
			Log.d(StorageUtils.class.getSimpleName(), "Lettura dal  disco NON riuscita: "
					+ e.getMessage());
			// obj gia' settato a NULL
		}

		return obj;
	}

	// Delete un oggetto dal file
	public static boolean deleteObject(String fileName, Context context) {

		Log.d(StorageUtils.class.getSimpleName(),
				"Cancellazione del file dal disco: " + fileName);
		// Returns false when no file with that name exists.
		return context.deleteFile(fileName);
	}

}

package com.ixrenia.charmword.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.ixrenia.charmword.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies the bundled word database out of res/raw into the app's files directory on first run,
 * then signals COPY_DATABASE with whether the database is in place.
 */
public class CopyDatabaseUtil extends AsyncTask<Void, Void, Boolean> {

    public static final int COPY_DATABASE = 10005;

    private Handler handler;
    private Context context;

    public CopyDatabaseUtil(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }
    
	@Override
	protected Boolean doInBackground(Void... params) {
		// True when the database is in place, copied now or before; a failed copy leaves no file.
		copyDatabase();
		return new File(context.getFilesDir().getPath() + "/databases/", "charmword.db").exists();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		handler.obtainMessage(COPY_DATABASE, result).sendToTarget();
	}    
    

    private void copyDatabase() {
        // This path is under getFilesDir(), not getDatabasePath(), so anything opening the
        // database must use this same location.
        String DB_PATH = context.getFilesDir().getPath() + "/databases/";
        String DB_NAME = "charmword.db";
        byte[] encryptedKey = "DB_KEY_PLACEHOLDER".getBytes();
        File dfile = new File(DB_PATH, DB_NAME);
        // Runs at most once: any existing file with this name is kept as is and nothing is
        // decoded.
        if (dfile.exists()) return;

        // The directory must exist before the FileOutputStream is opened, or opening it throws
        // FileNotFoundException.
        createDir(new String[]{"/databases"});

        InputStream in = null;
        FileOutputStream fos = null;
        try {
            /* 从原始文件中读到程序中 */
            in = context.getResources().openRawResource(R.raw.charmword);
            if (in == null) return;
            fos = new FileOutputStream(dfile);

            byte[] buffer = new byte[1024 * 1024];
            int count = 0;
            // keyIndex lives outside the read loop so the key keeps its position across reads.
            // With a 4-byte key and a 6-byte first read, the next read starts at key byte 2.
            int keyIndex = 0;
            int keylen = encryptedKey.length;
            // the raw resource is XOR-encoded with a repeating key
            while ((count = in.read(buffer)) > 0) {
                for (int i = 0; i < count; i++) {
                    buffer[i] = (byte) (buffer[i] ^ encryptedKey[keyIndex]);
                    // Writing one byte at a time is correct but slow; the decoded bytes stay in
                    // buffer, so they could be written in one call.
                    fos.write(buffer[i]);
                    keyIndex++;
                    keyIndex = (keyIndex == keylen) ? (0) : (keyIndex);
                }
            }

            fos.flush();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is removed, so the next run copies again.
            dfile.delete();
        } finally {
            try {
                // The output stream is closed before the input stream, so a failed close of fos is
                // logged and in is left open.
                if (fos != null) fos.close();
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each name is appended to the files directory path, so it must start with "/". mkdir creates
     * only the last path level.
     */
    public void createDir(String[] names) {
        for (String name : names) {
            File dir = new File(context.getFilesDir().getPath() + name);
            if (!dir.exists()) {
                dir.mkdir();
            }
        }
    }
}

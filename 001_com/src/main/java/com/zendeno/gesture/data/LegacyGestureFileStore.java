/*
 * Writes a map of GestureSummary values to one file with Java serialization and reads it back.
 * save replaces the file's contents with the whole map, and load returns an empty map when the
 * file is missing or cannot be read, so load never returns null. Errors are printed and logged
 * rather than thrown.
 */
package com.zendeno.gesture.data;

import com.zendeno.gesture.data.model.GestureSummary;
import com.zendeno.gesture.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

@Deprecated
public class LegacyGestureFileStore {

    private final File file;

    public LegacyGestureFileStore(File file) {
        this.file = file;
    }


    public void save(HashMap<String, GestureSummary> groupCache) {
        try (FileOutputStream fileOut = new FileOutputStream(file)) {
            ObjectOutputStream out = new ObjectOutputStream(fileOut);
            // writeObject needs every key and value to be Serializable; otherwise it throws
            // NotSerializableException, an IOException caught below.
            out.writeObject(groupCache);
            out.close();
            fileOut.close();
            Logger.info("save success!");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("save fail!");
        }
    }

    public HashMap<String, GestureSummary> load() {
        HashMap<String, GestureSummary> groupCache = new HashMap<>();
        // A missing file skips reading and yields the empty map made above.
        if (file.exists()) {
            try (FileInputStream fileIn = new FileInputStream(file)) {
                ObjectInputStream in = new ObjectInputStream(fileIn);
                // The cast only checks that a HashMap was read; the types of its entries are not
                // checked here.
                groupCache = ( HashMap<String, GestureSummary>) in.readObject();
                in.close();
                fileIn.close();
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error("asyncLoad fail!");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Logger.error("asyncLoad fail!");
            }
        }

        return groupCache;
    }
}

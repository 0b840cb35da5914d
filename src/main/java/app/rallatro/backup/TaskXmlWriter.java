package app.rallatro.backup;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes the RallaTroItem elements of the raw tasks list as rallatro.xml.
 */
public final class TaskXmlWriter {

    /**
     * Raw list: writeXml reads it as RallaTroItem, and a wrong element type fails with
     * ClassCastException during iteration.
     */
    public ArrayList tasks;

    /**
     * Replaces rallatro.xml inside strPath. Returns null when an old file cannot be deleted or a
     * new one cannot be created.
     */
    public File writeXml(String strPath) throws IOException {
        Log.i("c", "strPath: " + strPath);
        File folder = new File(strPath);
        // mkdir creates one level only, and its result is just logged; a missing parent makes
        // createNewFile throw IOException.
        if (!folder.exists()) {
            Log.i("c", folder.mkdir() + "folder created last");
        }

        File file = new File(folder.getPath() + "/rallatro.xml");

        // The old file is removed first so that createNewFile returning false means a real
        // failure, not an existing file.
        if (file.exists() && !file.delete()) {
            return null;
        }
        if (!file.createNewFile()) {
            return null;
        }

        XmlSerializer xmlSerializer = Xml.newSerializer();
        // The writer is closed however the writing ends, and a failure while writing, flushing or
        // closing reaches the caller.
        try (FileWriter writer = new FileWriter(file)) {
            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag("", "rallatro");

            // One task element per item: pos and the backup version go in attributes, and the rest go in
            // child elements in this fixed order.
            for (RallaTroItem item : (ArrayList<RallaTroItem>) tasks) {
                xmlSerializer.startTag("", "task");
                xmlSerializer.attribute("", "pos", Integer.toString(item.position));
                xmlSerializer.attribute("", "name", item.version);

                xmlSerializer.startTag("", "name");
                xmlSerializer.text(item.component);
                xmlSerializer.endTag("", "name");

                xmlSerializer.startTag("", "app_id");
                xmlSerializer.text(item.appId);
                xmlSerializer.endTag("", "app_id");

                xmlSerializer.startTag("", "package");
                xmlSerializer.text(item.packageName);
                xmlSerializer.endTag("", "package");

                xmlSerializer.startTag("", "icon_id");
                xmlSerializer.text(Integer.toString(item.iconId));
                xmlSerializer.endTag("", "icon_id");

                xmlSerializer.startTag("", "label_id");
                xmlSerializer.text(Integer.toString(item.labelId));
                xmlSerializer.endTag("", "label_id");

                xmlSerializer.startTag("", "small_icon_id");
                xmlSerializer.text(Integer.toString(item.smallIconId));
                xmlSerializer.endTag("", "small_icon_id");

                xmlSerializer.startTag("", "label");
                xmlSerializer.text(item.label);
                xmlSerializer.endTag("", "label");

                xmlSerializer.startTag("", "intent_string");
                xmlSerializer.text(item.intentString);
                xmlSerializer.endTag("", "intent_string");

                xmlSerializer.startTag("", "large_icon_byte_array");
                // Arrays.toString writes the bytes as text, for example {1,-2} becomes "[1, -2]" and
                // an empty array "[]"; a reader must parse this form back.
                xmlSerializer.text(Arrays.toString(item.largeIconBytes));
                xmlSerializer.endTag("", "large_icon_byte_array");

                xmlSerializer.startTag("", "small_icon_byte_array");
                xmlSerializer.text(Arrays.toString(item.smallIconBytes));
                xmlSerializer.endTag("", "small_icon_byte_array");

                xmlSerializer.startTag("", "type");
                xmlSerializer.text(Integer.toString(item.type));
                xmlSerializer.endTag("", "type");

                xmlSerializer.endTag("", "task");
            }

            xmlSerializer.endTag("", "rallatro");
            xmlSerializer.endDocument();
            writer.flush();
        }
        return file;
    }

    public TaskXmlWriter() {}

}

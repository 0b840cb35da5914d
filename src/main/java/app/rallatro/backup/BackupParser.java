package app.rallatro.backup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads back the file TaskXmlWriter writes: one RallaTroItem per task element, in file order.
 */
public final class BackupParser extends DefaultHandler {
    public ArrayList items;
    private RallaTroItem item;
    private final StringBuilder text = new StringBuilder();

    public BackupParser(File file) throws ParserConfigurationException, SAXException {
        items = new ArrayList();
        try {
            // Parsing runs in the constructor, so items is complete once construction returns.
            SAXParserFactory.newInstance().newSAXParser().parse(file, this);
        } catch (IOException e) {
            // I/O failures are rethrown as SAXException, leaving callers one parse failure type to
            // handle.
            throw new SAXException(e);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Cleared at every start tag, so text holds only the content of the innermost element
        // being closed.
        text.setLength(0);
        if ("task".equals(qName)) {
            item = new RallaTroItem();
            item.reset();
            // A task element without a pos attribute fails here with NumberFormatException.
            item.position = Integer.parseInt(attributes.getValue("pos"));
            item.version = attributes.getValue("name");
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString();
        text.setLength(0);
        switch (qName) {
            // Child elements must lie inside a task element; outside one, item is null and the
            // assignment throws.
            case "task": items.add(item); item = null; break;
            case "name": item.component = value; break;
            case "app_id": item.appId = value; break;
            case "package": item.packageName = value; break;
            case "icon_id": item.iconId = Integer.parseInt(value); break;
            case "label_id": item.labelId = Integer.parseInt(value); break;
            case "small_icon_id": item.smallIconId = Integer.parseInt(value); break;
            case "label": item.label = value; break;
            case "intent_string": item.intentString = value; break;
            case "large_icon_byte_array": item.largeIconBytes = toBytes(value); break;
            case "small_icon_byte_array": item.smallIconBytes = toBytes(value); break;
            case "type": item.type = Integer.parseInt(value); break;
            default: break;
        }
    }

    /** The reverse of Arrays.toString: "[1, -2]" gives {1, -2}, "[]" an empty array, "null" null. */
    private static byte[] toBytes(String value) {
        if ("null".equals(value)) {
            return null;
        }
        // Strips the surrounding brackets, so value must be at least two characters long.
        String body = value.substring(1, value.length() - 1);
        if (body.isEmpty()) {
            return new byte[0];
        }
        // Splits on comma plus space, the separator Arrays.toString writes.
        String[] parts = body.split(", ");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = Byte.parseByte(parts[i]);
        }
        return bytes;
    }
}

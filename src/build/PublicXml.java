// Build step: pins the ids of the resources in res/ to the committed R.java.
// Writes values/public.xml (and values/ids_public.xml for the ids) into the given copy of res/.
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Joins two sources: the names and numbers listed in R.java (args[0]) and the resources the res
 * folder (args[1]) declares; a name gets a public entry only if it is in both.
 */
public class PublicXml {
    /**
     * Keys are "type/field" as written in R.java, e.g. "string/app_name"; values are the literal
     * number text, hex or decimal.
     */
    static final Map<String, String> ids = new TreeMap<>();
    /**
     * Keys use the resource name as written in res, so styles keep their dots, e.g.
     * "style/Theme.App".
     */
    static final TreeSet<String> defined = new TreeSet<>();
    /**
     * Names taken from every "@+id/name" reference in any res file, layouts and values alike.
     */
    static final TreeSet<String> idNames = new TreeSet<>();
    /**
     * Ids already declared by an id item in a values file; these get no second item in
     * ids_public.xml.
     */
    static final TreeSet<String> valueIds = new TreeSet<>();

    public static void main(String[] args) throws Exception {
        String type = null;
        for (String line : Files.readAllLines(new File(args[0]).toPath())) {
            Matcher c = Pattern.compile("class (\\w+)").matcher(line);
            // The last class line seen gives the type of every int line after it, so each field is
            // filed under its own nested class.
            if (c.find()) { type = c.group(1); continue; }
            // Matches plain int fields only; int[] arrays fail at the "[" and are skipped, and
            // styleable int indexes are excluded by the type check.
            Matcher m = Pattern.compile("int (\\w+)\\s*=\\s*(\\w+)\\s*;").matcher(line);
            if (m.find() && !"styleable".equals(type)) ids.put(type + "/" + m.group(1), m.group(2));
        }
        File res = new File(args[1]);
        for (File dir : res.listFiles()) {
            // Everything from the first dash on is dropped, so drawable-hdpi and drawable-xhdpi
            // both count as drawable, and values-zh is parsed like values.
            String dirType = dir.getName().split("-")[0];
            for (File f : dir.listFiles()) {
                // Every file, images included, is decoded as UTF-8 text only to search it for
                // @+id/ references.
                String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
                Matcher m = Pattern.compile("@\\+id/(\\w+)").matcher(text);
                while (m.find()) idNames.add(m.group(1));
                if (dirType.equals("values")) values(f);
                else defined.add(dirType + "/" + f.getName().substring(0, f.getName().indexOf('.')));
            }
        }
        for (String id : idNames) defined.add("id/" + id);
        StringBuilder pub = new StringBuilder("<resources>\n");
        StringBuilder idx = new StringBuilder("<resources>\n");
        // TreeSet order keeps the output sorted and the same from run to run; a name defined in
        // several folders appears once.
        for (String d : defined) {
            String t = d.substring(0, d.indexOf('/')), n = d.substring(t.length() + 1);
            // R.java turns dots into underscores, e.g. style Theme.App is field Theme_App, so only
            // the lookup converts and the written name keeps its dot.
            String v = ids.get(t + "/" + n.replace('.', '_'));
            // A resource that R.java does not list gets no entry, leaving its number to be
            // assigned freely.
            if (v == null) continue;
            // Decimal values are rewritten in hex, e.g. 2131034112 becomes 0x7f050000.
            if (!v.startsWith("0x")) v = "0x" + Long.toHexString(Long.parseLong(v));
            pub.append("  <public type=\"").append(t).append("\" name=\"").append(n)
                    .append("\" id=\"").append(v).append("\"/>\n");
            // Ids known only from @+id/ references get an item declaration, so every public id
            // entry names a declared id.
            if (t.equals("id") && !valueIds.contains(n)) idx.append("  <item type=\"id\" name=\"").append(n).append("\"/>\n");
        }
        new File(res, "values").mkdirs();
        Files.write(new File(res, "values/public.xml").toPath(), (pub + "</resources>\n").getBytes("UTF-8"));
        Files.write(new File(res, "values/ids_public.xml").toPath(), (idx + "</resources>\n").getBytes("UTF-8"));
    }

    /**
     * Walks only top-level elements; a declare-styleable adds the names of its child attrs, not
     * itself.
     */
    static void values(File f) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element e = (Element) n;
            String tag = e.getTagName(), name = e.getAttribute("name");
            if (tag.equals("declare-styleable")) {
                for (Node a = e.getFirstChild(); a != null; a = a.getNextSibling())
                    if (a instanceof Element) defined.add("attr/" + ((Element) a).getAttribute("name"));
                continue;
            }
            // For <item type="id" name="x"/> the type attribute stands in for the tag, giving
            // "id/x".
            if (tag.equals("item")) tag = e.getAttribute("type");
            // string-array, integer-array and plain array all become type array.
            if (tag.endsWith("array")) tag = "array";
            if (tag.equals("id")) valueIds.add(name);
            defined.add(tag + "/" + name);
        }
    }
}

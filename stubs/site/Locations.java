// Part of the site's stand-in server (not the real site): the country and city catalogue (loco.php?l=0|<country>&lang),
// read from the data file loco.txt beside this source.
package site;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class Locations extends Op {
    /** Rows {kind "c"/"m", id, country id or "", lt, en}. */
    private static List<String[]> rows;

    public Locations() {
        super("/loco.php");
    }

    @Override
    protected void handle(Req q) throws Exception {
        int l = q.i("l", 0);
        boolean en = "en".equals(q.p("lang"));
        JsonObject list = new JsonObject();
        for (String[] r : rows()) {
            if (l == 0 ? r[0].equals("c") : r[0].equals("m") && r[2].equals("" + l)) list.addProperty(r[1], en ? r[4] : r[3]);
        }
        JsonObject o = q.ok();
        o.add("list", list);
        q.json(o);
    }

    /** The city's name (lt), or "" when the id is not in the catalogue. */
    static String city(int id) throws Exception {
        for (String[] r : rows()) if (r[0].equals("m") && r[1].equals("" + id)) return r[3];
        return "";
    }

    private static synchronized List<String[]> rows() throws Exception {
        if (rows != null) return rows;
        // The server runs from the project's folder, or from elsewhere with its classes in <project>/target/classes.
        File f = new File("stubs/site/loco.txt");
        if (!f.exists()) f = new File(Locations.class.getResource("Locations.class").toURI()).toPath().resolve("../../../../stubs/site/loco.txt").toFile();
        List<String[]> r = new ArrayList<>();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            String[] c = line.split("\t");
            if (c[0].equals("c")) r.add(new String[]{"c", c[1], "", c[2], c[3]});
            else if (c[0].equals("m")) r.add(new String[]{"m", c[1], c[2], c[3], c[4]});
        }
        return rows = r;
    }
}

/*
 * Bundles an id, a name and a Google Maps LatLng position, set once by the constructor and only
 * read afterwards. getId parses the id text on each call, so "15" gives 15L and text that is not a
 * number throws NumberFormatException.
 */
package lt.tallatix.klientas.pojo;

import com.google.android.gms.maps.model.LatLng;

public class User_marker {
    private String id;
    private String name;
    private LatLng pos;

    public User_marker(String id, String name, LatLng pos) {
        this.id = id;
        this.name = name;
        this.pos = pos;
    }


    public long getId() {
        return Long.parseLong(id);
    }

    public String getName() {
        return name;
    }

    public LatLng getPos() {
        return pos;
    }
}

/*
 * Holds a profile decoded by Gson with every field stored as String, while getId and getAnketa
 * turn their stored text into long on each call.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Profile {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("anketa")
    @Expose
    private String anketa;
    @SerializedName("info")
    @Expose
    private String info;
    @SerializedName("vardas")
    @Expose
    private String vardas;
    @SerializedName("vietove")
    @Expose
    private String vietove;

    public Profile() {
    }

    public Profile(String id, String anketa, String info, String vardas, String vietove) {
        super();
        this.id = id;
        this.anketa = anketa;
        this.info = info;
        this.vardas = vardas;
        this.vietove = vietove;
    }

    /**
     * Parses the stored text on each call, so "42" gives 42L, while null, empty or non-numeric
     * text throws NumberFormatException. Gson reads the field directly, not this getter.
     */
    public long getId() {
        return Long.parseLong(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Parses the same way as getId and throws the same NumberFormatException on text that is not a
     * whole number.
     */
    public long getAnketa() {
        return Long.parseLong(anketa);
    }

    public void setAnketa(String anketa) {
        this.anketa = anketa;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getVardas() {
        return vardas;
    }

    public void setVardas(String vardas) {
        this.vardas = vardas;
    }

    public String getVietove() {
        return vietove;
    }

    public void setVietove(String vietove) {
        this.vietove = vietove;
    }

}

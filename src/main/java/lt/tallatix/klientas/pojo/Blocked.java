/*
 * Gson model of one entry in AboutMe's blocked list, holding kas, laikas, vardas, amzius and
 * vieta. Every value is a string except amzius.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Blocked {

    @SerializedName("kas")
    @Expose
    private String kas;
    @SerializedName("laikas")
    @Expose
    private String laikas;
    @SerializedName("vardas")
    @Expose
    private String vardas;
    /**
     * This is the only numeric field, so a JSON value here that is not an integer, such as text or
     * a fraction, fails the whole parse.
     */
    @SerializedName("amzius")
    @Expose
    private Integer amzius;
    @SerializedName("vieta")
    @Expose
    private String vieta;

    /**
     * No args constructor for use in serialization
     *
     */
    public Blocked() {
    }

    /**
     * Takes the values in declaration order with no checks, and nulls are kept.
     */
    public Blocked(String kas, String laikas, String vardas, Integer amzius, String vieta) {
        super();
        this.kas = kas;
        this.laikas = laikas;
        this.vardas = vardas;
        this.amzius = amzius;
        this.vieta = vieta;
    }

    public String getKas() {
        return kas;
    }

    public void setKas(String kas) {
        this.kas = kas;
    }

    public String getLaikas() {
        return laikas;
    }

    public void setLaikas(String laikas) {
        this.laikas = laikas;
    }

    public String getVardas() {
        return vardas;
    }

    public void setVardas(String vardas) {
        this.vardas = vardas;
    }

    public Integer getAmzius() {
        return amzius;
    }

    public void setAmzius(Integer amzius) {
        this.amzius = amzius;
    }

    public String getVieta() {
        return vieta;
    }

    public void setVieta(String vieta) {
        this.vieta = vieta;
    }

}
